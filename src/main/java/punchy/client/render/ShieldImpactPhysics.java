package punchy.client.render;

import net.minecraft.class_1306;
import net.minecraft.class_4587;
import net.minecraft.class_746;

/** Recoil of a blocking shield when it is hit. */
// TODO(#8)
public final class ShieldImpactPhysics {
    private static final ShieldImpactPhysics INSTANCE = new ShieldImpactPhysics();

    public static ShieldImpactPhysics get() {
        return INSTANCE;
    }

    public static class_1306 resolveImpactArm(class_746 player) {
        return null;
    }

    public void trigger(class_1306 arm) {
    }

    public void applyTo(class_4587 poseStack, class_1306 arm, float partialTicks) {
    }
}
