/*
 * A Mixin accessor on class_10485 that reads its boolean field field_55390 through a generated
 * getter.
 */
package punchy.mixin.client.accessor;

import net.minecraft.class_10485;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Read access to the "remaining" flag of {@link class_10485}. */
@Mixin(class_10485.class)
public interface UseDurationAccessor {
    @Accessor("field_55390")
    boolean punchy$isRemaining();
}
