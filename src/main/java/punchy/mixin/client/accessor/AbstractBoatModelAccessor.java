/*
 * Mixin interface merged into class_10261; its two generated getters return the class_630 parts
 * currently held in the fields named by each Accessor annotation.
 */
package punchy.mixin.client.accessor;

import net.minecraft.class_10261;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accesses the two paddle parts of {@link class_10261}.
 */
@Mixin(class_10261.class)
public interface AbstractBoatModelAccessor {
    @Accessor("field_54480")
    class_630 punchy$getLeftPaddle();

    @Accessor("field_54481")
    class_630 punchy$getRightPaddle();
}
