/*
 * Singleton that keeps the nano time of the last hit per arm. trigger records it, and applyTo
 * reads it each frame to shape the recoil, forgetting the arm once 0.3 s have passed.
 * resolveImpactArm tells which arm holds a raised shield, for the caller to trigger.
 */
package punchy.client.render;

import java.util.EnumMap;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1819;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.class_7833;

/** Recoil of a blocking shield when it is hit: a kick that settles over 0.3 s of real time. */
public final class ShieldImpactPhysics {
    private static final ShieldImpactPhysics INSTANCE = new ShieldImpactPhysics();
    private static final float DURATION_NANOS = 0.3e9f;
    private final EnumMap<class_1306, Long> hitNanos = new EnumMap<>(class_1306.class);

    public static ShieldImpactPhysics get() {
        return INSTANCE;
    }

    /** The arm whose hand raises a shield, or null when none is raised. */
    public static class_1306 resolveImpactArm(class_746 player) {
        if (!player.method_6115() || !(player.method_6030().method_7909() instanceof class_1819)) {
            return null;
        }
        class_1306 main = player.method_6068();
        return player.method_6058() == class_1268.field_5808 ? main : main.method_5928();
    }

    public void trigger(class_1306 arm) {
        // A new hit restarts the recoil at full strength.
        hitNanos.put(arm, System.nanoTime());
    }

    /** Pushed 0.12 blocks back up the arm and tipped 10 degrees at the hit, easing out to nothing. */
    public void applyTo(class_4587 poseStack, class_1306 arm, float partialTicks) {
        Long hit = hitNanos.get(arm);
        if (hit == null) {
            return;
        }
        // left falls linearly from 1 at the hit to 0 at 0.3 s, and squaring it eases the recoil
        // out: at 0.15 s left is 0.5 and kick is 0.25, giving 0.03 down and 2.5 degrees of tip.
        float left = 1.0f - (System.nanoTime() - hit) / DURATION_NANOS;
        if (left <= 0.0f) {
            hitNanos.remove(arm);
            return;
        }
        float kick = left * left;
        poseStack.method_46416(0.0f, -0.12f * kick, 0.0f);
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(10.0f * kick));
    }
}
