/*
 * Records a bob sample at the start of method_3186. When the camera entity is a class_742 with a
 * non-null avatar state, the two values that state gives for tickDelta are passed to
 * HandRenderBobContext.updateBobSample, and the original method then runs as usual.
 */
package punchy.mixin.client;

import net.minecraft.class_11902;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.HandRenderBobContext;

@Mixin(class_757.class)
public class GameRendererMixin {
    @Inject(method = "method_3186(Lnet/minecraft/class_4587;F)V", at = @At("HEAD"), cancellable = true)
    private void punchy$recordBobSample(class_4587 poseStack, float tickDelta, CallbackInfo ci) {
        // Negative tickDelta values are ignored and leave the last stored sample in place.
        if (tickDelta < 0.0f) return;

        class_310 mc = class_310.method_1551();
        if (mc == null) return;

        class_1297 cameraEntity = mc.method_1560();
        if (!(cameraEntity instanceof class_742 player)) return;

        class_11902 avatarState = player.method_74192();
        if (avatarState == null) return;
        float walkDist = avatarState.method_74205(tickDelta);
        float bob = avatarState.method_74204(tickDelta);

        HandRenderBobContext.updateBobSample(walkDist, bob);
    }
}
