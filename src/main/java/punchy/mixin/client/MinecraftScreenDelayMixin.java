/*
 * At the head of method_1507, a screen that InterfaceDelayState wants delayed is queued and the
 * call is cancelled. Otherwise ContainerCloseAnimationState is told about the switch from the
 * current screen to the new one, and the call continues.
 */
package punchy.mixin.client;

import net.minecraft.class_310;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.state.ContainerCloseAnimationState;
import punchy.client.state.InterfaceDelayState;

@Mixin(class_310.class)
public class MinecraftScreenDelayMixin {
    @Inject(method = "method_1507(Lnet/minecraft/class_437;)V", at = @At("HEAD"), cancellable = true)
    private void punchy$delayInterface(class_437 screen, CallbackInfo ci) {
        if (InterfaceDelayState.shouldDelay(screen)) {
            InterfaceDelayState.queue(screen);
            // Cancelling stops the screen change, so onScreenChange is not called for a queued
            // screen.
            ci.cancel();
            return;
        }
        class_310 client = (class_310)(Object)this;
        // At HEAD, field_1755 still holds its value from before this call, so the previous screen
        // is passed along with the incoming one.
        ContainerCloseAnimationState.onScreenChange(client, client.field_1755, screen);
    }

}
