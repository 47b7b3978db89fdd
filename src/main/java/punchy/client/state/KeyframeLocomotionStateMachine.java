package punchy.client.state;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import net.minecraft.class_1306;

// TODO(#6)
public final class KeyframeLocomotionStateMachine {
    // 1 leaves procedural locomotion at full weight.
    public float getProceduralWeight(float partialTicks) {
        return 1.0f;
    }

    public void applyToMatrix(Matrix4f world, float partialTicks, class_1306 arm, Vector3f armPivot) {
    }
}
