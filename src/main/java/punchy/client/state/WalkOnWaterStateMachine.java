package punchy.client.state;

import org.joml.Matrix4f;

import net.minecraft.class_1306;

// TODO(#6)
public final class WalkOnWaterStateMachine {
    // 1 keeps the item arm tuning.
    public float getRenderArmTuningFactor(float partialTicks, class_1306 arm) {
        return 1.0f;
    }

    public void applyRenderLocomotionToMatrix(Matrix4f world, float partialTicks, class_1306 arm) {
    }
}
