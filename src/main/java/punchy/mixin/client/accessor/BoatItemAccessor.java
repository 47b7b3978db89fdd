/*
 * Casting a class_1749 instance to this interface reads the entity type stored in its field; the
 * wildcard leaves the entity class unspecified.
 */
package punchy.mixin.client.accessor;

import net.minecraft.class_1299;
import net.minecraft.class_1749;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes {@link class_1749}'s boat {@link class_1299}.
 */
@Mixin(class_1749.class)
public interface BoatItemAccessor {
    @Accessor("field_54469")
    class_1299<?> punchy$getEntityType();
}
