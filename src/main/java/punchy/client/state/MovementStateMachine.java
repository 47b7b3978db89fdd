package punchy.client.state;

import org.joml.Matrix4f;

import net.minecraft.class_1306;
import net.minecraft.class_746;

// TODO(#6)
public final class MovementStateMachine {
    private static final MovementStateMachine INSTANCE = new MovementStateMachine();
    public static boolean APPLY_TO_ARMS;

    public static MovementStateMachine get() {
        return INSTANCE;
    }

    public void triggerSpearImpact(class_1306 arm) {
    }

    public void triggerShieldBlockImpact(class_1306 arm) {
    }

    public float getSprintBlendAlpha() {
        return 0.0f;
    }

    public boolean isFlightPoseActive() {
        return false;
    }

    public float getFlightPoseBlend() {
        return 0.0f;
    }

    public void updateLegacyJumpLandingFrame(class_746 player) {
    }

    public void applyCameraLookToRoot(Matrix4f world, float partialTicks) {
    }

    public void applyRootSpaceMotion(Matrix4f world, float partialTicks, class_1306 arm, float proceduralWeight) {
    }

    public void applyShieldImpactToRoot(Matrix4f world, float partialTicks, class_1306 arm) {
    }

    public void applyToMatrix(Matrix4f world, float partialTicks, class_1306 arm, float proceduralWeight) {
    }

    public void applyCameraYawLagToArm(Matrix4f world, float partialTicks) {
    }
}
