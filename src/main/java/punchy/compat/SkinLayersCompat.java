package punchy.compat;

import net.minecraft.class_591;
import net.minecraft.class_742;

import punchy.platform.Services;
import skinlayers.SkinLayers;

public final class SkinLayersCompat {
    /** With the 3D skin layers mod loaded, it sets up the sleeves of the shown first-person arms by its own rule. */
    public static void applyFirstPersonSleeves(class_742 player, class_591 model, boolean slim,
                                               boolean leftArm, boolean rightArm) {
        if (Services.PLATFORM.isModLoaded("skinlayers3d")) {
            SkinLayers.setupFirstPersonSleeves(model, leftArm, rightArm);
        }
    }
}
