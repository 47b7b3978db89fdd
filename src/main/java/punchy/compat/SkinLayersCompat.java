/*
 * applyFirstPersonSleeves returns at once unless skinlayers3d is loaded. Otherwise it runs
 * setUpSleeve for each requested arm, on model.field_3484 for the left and model.field_3486 for
 * the right, cast to the mod's ModelPartInjector. setUpSleeve always clears the injected mesh
 * first, so a mesh from an earlier setup never lingers, and then injects the player's arm mesh
 * with the slim or regular offset.
 */
package punchy.compat;

import net.minecraft.class_591;
import net.minecraft.class_742;

import dev.tr7zw.skinlayers.SkinLayersModBase;
import dev.tr7zw.skinlayers.SkinUtil;
import dev.tr7zw.skinlayers.accessor.ModelPartInjector;
import dev.tr7zw.skinlayers.accessor.PlayerSettings;
import dev.tr7zw.skinlayers.api.OffsetProvider;

import punchy.platform.Services;

public final class SkinLayersCompat {
    /**
     * With the 3D skin layers mod loaded, sets up the sleeves of the shown first-person arms as that
     * mod does at the start of the game's own hand render, which the mod's arms don't go through.
     */
    public static void applyFirstPersonSleeves(class_742 player, class_591 model, boolean slim,
                                               boolean leftArm, boolean rightArm) {
        // Returning here keeps the casts and the mod's classes out of the path when the mod is
        // absent.
        if (!Services.PLATFORM.isModLoaded("skinlayers3d")) {
            return;
        }
        if (leftArm) {
            setUpSleeve(player, (ModelPartInjector) model.field_3484, slim, true);
        }
        if (rightArm) {
            setUpSleeve(player, (ModelPartInjector) model.field_3486, slim, false);
        }
    }

    /** Clears the sleeve's 3D mesh; then, if the skin gets 3D layers and that sleeve is enabled, injects the arm's mesh. */
    private static void setUpSleeve(class_742 player, ModelPartInjector sleeve, boolean slim, boolean left) {
        sleeve.setInjectedMesh(null, null);
        PlayerSettings settings = (PlayerSettings) player;
        // When setup3dLayers reports false, the sleeve stays without an injected mesh.
        if (!SkinUtil.setup3dLayers(player, settings, slim)) {
            return;
        }
        // A sleeve disabled in the mod's config also stays without a mesh.
        if (left && SkinLayersModBase.config.enableLeftSleeve) {
            sleeve.setInjectedMesh(settings.getLeftArmMesh(), slim ? OffsetProvider.LEFT_ARM_SLIM : OffsetProvider.LEFT_ARM);
        } else if (!left && SkinLayersModBase.config.enableRightSleeve) {
            sleeve.setInjectedMesh(settings.getRightArmMesh(), slim ? OffsetProvider.RIGHT_ARM_SLIM : OffsetProvider.RIGHT_ARM);
        }
    }
}
