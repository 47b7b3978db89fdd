/*
 * Shifts the block drawn by method_4064 vertically while MinecartInHandContext is active, and
 * redirects the model submit in method_4063 to apply a light override. The HEAD and RETURN
 * injections on method_4064 push and pop the matrix stack under the same three conditions, so each
 * push is matched by one pop.
 */
package punchy.mixin.client;

import net.minecraft.class_10045;
import net.minecraft.class_11659;
import net.minecraft.class_11683;
import net.minecraft.class_1921;
import net.minecraft.class_2246;
import net.minecraft.class_2680;
import net.minecraft.class_3879;
import net.minecraft.class_4587;
import net.minecraft.class_925;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.MinecartInHandContext;
import punchy.client.render.MinecartLightState;

@Mixin(class_925.class)
public class AbstractMinecartRendererMixin {
	@Inject(
		method = "method_4064(Lnet/minecraft/class_10045;Lnet/minecraft/class_2680;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;I)V",
		at = @At("HEAD")
	)
	private void punchy$offsetTnt(class_10045 state, class_2680 blockState, class_4587 matrices, class_11659 queue, int light, CallbackInfo ci) {
		if (!MinecartInHandContext.isActive()) {
			return;
		}
		// Both injections test identical conditions, and the offset must not change between them.
		// Otherwise one side pushes while the other skips, leaving the matrix stack unbalanced.
		if (blockState == null || blockState.method_26204() != class_2246.field_10375) {
			return;
		}
		float offset = MinecartInHandContext.getTntOffset();
		// A zero offset skips the push, and the matching check at RETURN then skips the pop.
		if (offset == 0.0f) {
			return;
		}
		matrices.method_22903();
		// Only the y axis moves: an offset of 0.25 translates by (0, 0.25, 0) until the pop at
		// RETURN.
		matrices.method_46416(0.0f, offset, 0.0f);
	}

	@Inject(
		method = "method_4064(Lnet/minecraft/class_10045;Lnet/minecraft/class_2680;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;I)V",
		at = @At("RETURN")
	)
	private void punchy$offsetTntTail(class_10045 state, class_2680 blockState, class_4587 matrices, class_11659 queue, int light, CallbackInfo ci) {
		if (!MinecartInHandContext.isActive()) {
			return;
		}
		if (blockState == null || blockState.method_26204() != class_2246.field_10375) {
			return;
		}
		float offset = MinecartInHandContext.getTntOffset();
		if (offset == 0.0f) {
			return;
		}
		matrices.method_22909();
	}

	@Redirect(
		method = "method_4063(Lnet/minecraft/class_10045;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/class_11659;method_73489(Lnet/minecraft/class_3879;Ljava/lang/Object;Lnet/minecraft/class_4587;Lnet/minecraft/class_1921;IIILnet/minecraft/class_11683$class_11792;)V"
		)
	)
	private void punchy$redirectSubmitModel(
		class_11659 instance,
		class_3879 model,
		Object state,
		class_4587 matrices,
		class_1921 renderLayer,
		int light,
		int overlay,
		int tintedColor,
		class_11683.class_11792 crumbling
	) {
		// A negative stored light keeps the value passed to the call; 0 or above replaces it.
		if (state instanceof MinecartLightState minecartState) {
			int override = minecartState.punchy$getLight();
			if (override >= 0) {
				light = override;
			}
		}
		instance.method_73489(model, state, matrices, renderLayer, light, overlay, tintedColor, crumbling);
	}
}
