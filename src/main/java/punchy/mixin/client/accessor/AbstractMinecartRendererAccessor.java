/*
 * Casting a class_925 instance to this interface lets callers run its content-submission method
 * directly, passing the caller's render state, block state, pose stack, collector and packed light
 * through unchanged.
 */
package punchy.mixin.client.accessor;

import net.minecraft.class_10045;
import net.minecraft.class_11659;
import net.minecraft.class_2680;
import net.minecraft.class_4587;
import net.minecraft.class_925;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invokes the submission of a minecart's contents in {@link class_925}.
 */
@Mixin(class_925.class)
public interface AbstractMinecartRendererAccessor {
    @Invoker("method_4064")
    void punchy$submitMinecartContents(class_10045 state, class_2680 displayBlockState, class_4587 poseStack, class_11659 submitNodeCollector, int packedLight);
}
