package punchy.mixin.client;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_746;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.PunchyClient;
import punchy.client.render.CameraAnimationState;
import punchy.client.state.HorseRidingStateMachine;

@Mixin(class_4184.class)
public abstract class CameraMixin {
	/**
	 * Starts at MIN_VALUE so the first real bucket always differs.
	 */
	private static int punchy$lastMountTraceBucket = Integer.MIN_VALUE;
	@Shadow @Final private static Vector3f field_52123;
	@Shadow @Final private static Vector3f field_52124;
	@Shadow @Final private static Vector3f field_52125;

	@Shadow private class_243 field_18712;
	@Shadow @Final private Quaternionf field_21518;
	@Shadow @Final private Vector3f field_18714;
	@Shadow @Final private Vector3f field_18715;
	@Shadow @Final private Vector3f field_18716;

	@Shadow private class_1297 field_18711;
	@Shadow protected abstract void method_19322(class_243 pos);

	/**
	 * Apply camera animation offset and rotation at the end of the camera update.
	 */
	@Inject(method = "method_19321(Lnet/minecraft/class_1937;Lnet/minecraft/class_1297;ZZF)V", at = @At("TAIL"))
	private void punchy$applyCameraAnimation(
		class_1937 area,
		class_1297 entity,
		boolean thirdPerson,
		boolean inverseView,
		float tickDelta,
		CallbackInfo ci
	) {
		class_310 client = class_310.method_1551();
		// Returns early when there is no client or no options, or when method_31034 is false.
		if (client == null || client.field_1690 == null || !client.field_1690.method_31044().method_31034()) {
			return;
		}
		if (!(field_18711 instanceof class_746)) {
			return;
		}

		// Only apply to player's first-person view
		if (client.field_1724 != field_18711) {
			return;
		}

		if (!CameraAnimationState.isActive()) {
			traceMountCameraState(tickDelta, "inactive");
			return; // No animation active
		}

		traceMountCameraState(tickDelta, "apply");

		// Apply position offset (rotated by camera's current rotation)
		Vector3f viewOffset = CameraAnimationState.offset();
		// The offset is rotated by the camera rotation before the tilt below is applied, so it
		// follows the unanimated view.
		if (viewOffset.lengthSquared() > 0.0f) {
			// Rotate offset from view-space to world-space
			viewOffset.rotate(field_21518);
			// Apply directly to camera position
			method_19322(field_18712.method_1031(viewOffset.x, viewOffset.y, viewOffset.z));
		}

		// Apply rotation delta (relative tilt that composes with existing camera rotation)
		// Skip if no rotation (identity quaternion)
		Quaternionf animRot = CameraAnimationState.rotation();
		// w is compared with a tolerance of 0.0001, while x, y and z are compared exactly.
		if (Math.abs(animRot.w - 1.0f) > 0.0001f || animRot.x != 0 || animRot.y != 0 || animRot.z != 0) {
			// Multiply current rotation by delta (relative orientation change)
			Quaternionf newRot = new Quaternionf(field_21518).mul(animRot);
			// Right-multiplication applies the tilt in the camera's own frame. The three basis
			// vectors are then rebuilt from the constant axes; skipping that would leave them at
			// the old orientation.
			field_21518.set(newRot);
			// Update basis vectors
			field_18714.set(field_52123).rotate(field_21518);
			field_18715.set(field_52124).rotate(field_21518);
			field_18716.set(field_52125).rotate(field_21518);
		}
	}

	/**
	 * Runs at most once per 1/20 s bucket of mount render time, and only from bucket 18 on while a
	 * mount transition is active. For example, 0.93 s gives bucket 18 and runs; a later call at
	 * 0.94 s also gives 18 and returns.
	 */
	private static void traceMountCameraState(float tickDelta, String phase) {
		HorseRidingStateMachine sm = PunchyClient.getHorseRidingStateMachine();
		if (!sm.isMountTransitionActive()) {
			return;
		}
		float seconds = sm.getMountRenderTime(tickDelta);
		int bucket = (int)Math.floor(seconds * 20.0f);
		if (bucket == punchy$lastMountTraceBucket || bucket < 18) {
			return;
		}
		punchy$lastMountTraceBucket = bucket;
		CameraAnimationState.rotation();
		CameraAnimationState.offset();
	}
}
