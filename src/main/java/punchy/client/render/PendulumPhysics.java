package punchy.client.render;

import net.minecraft.class_1306;
import net.minecraft.class_4587;
import net.minecraft.class_746;

import org.joml.Vector3f;

/** Swing of hanging items held in hand. */
// TODO(#8)
public final class PendulumPhysics {
    private static final PendulumPhysics INSTANCE = new PendulumPhysics();

    public static PendulumPhysics get() {
        return INSTANCE;
    }

    public void updateFrame(class_746 player, float partialTicks) {
    }

    public void applyTo(class_4587 poseStack, ToolTuning.PhysicsMode mode, Vector3f pivot, ToolTuning.PhysicsSettings settings, class_1306 arm, float partialTicks) {
    }
}
