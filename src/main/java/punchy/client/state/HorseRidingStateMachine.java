package punchy.client.state;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import net.minecraft.class_1306;
import net.minecraft.class_630;

// TODO(#6)
public final class HorseRidingStateMachine {
    public boolean isMountTransitionActive() {
        return false;
    }

    public float getMountRenderTime(float partialTicks) {
        return 0.0f;
    }

    public boolean isDualHandedActive(float partialTicks) {
        return false;
    }

    public void applyMountCameraToPart(class_630 cameraPart, float partialTicks) {
    }

    public boolean shouldTraceMountCameraPipeline(float partialTicks) {
        return false;
    }

    public void applyToMatrix(Matrix4f world, float partialTicks, class_1306 arm, Vector3f armPivot) {
    }

    public boolean isTimelineEffectActive(String effectId, float partialTicks) {
        return false;
    }
}
