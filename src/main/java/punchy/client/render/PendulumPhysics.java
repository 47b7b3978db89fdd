/*
 * Singleton wrapping one AxolotlPhysics spring set shared by both arms: updateFrame steps it once
 * per call, and applyTo tilts the pose about the pivot by the spring's clamped pitch, then its
 * roll.
 */
package punchy.client.render;

import net.minecraft.class_1306;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.class_7833;

import org.joml.Vector3f;

/** Swing of hanging items held in hand: the player's motion turns the item about its pivot. */
public final class PendulumPhysics {
    private static final PendulumPhysics INSTANCE = new PendulumPhysics();
    private final AxolotlPhysics swing = new AxolotlPhysics();

    public static PendulumPhysics get() {
        return INSTANCE;
    }

    public void updateFrame(class_746 player, float partialTicks) {
        swing.update(player);
    }

    /** Any mode but NONE swings. */
    public void applyTo(class_4587 poseStack, ToolTuning.PhysicsMode mode, Vector3f pivot, ToolTuning.PhysicsSettings settings, class_1306 arm, float partialTicks) {
        if (mode == null || mode == ToolTuning.PhysicsMode.NONE) {
            return;
        }
        // Translating to the pivot, rotating, then translating back makes the item turn about the
        // pivot instead of its origin.
        poseStack.method_46416(pivot.x, pivot.y, pivot.z);
        poseStack.method_22907(class_7833.field_40714.rotation(swing.getPitch()));
        poseStack.method_22907(class_7833.field_40718.rotation(swing.getRoll()));
        poseStack.method_46416(-pivot.x, -pivot.y, -pivot.z);
    }
}
