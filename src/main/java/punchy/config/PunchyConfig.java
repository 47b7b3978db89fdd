package punchy.config;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;

// TODO(#3)
public final class PunchyConfig {
    public static void load() {
    }

    public static boolean isModEnabled() {
        return true;
    }

    public static boolean isItemBlacklisted(class_1799 stack) {
        return false;
    }

    public static boolean isHandBlacklisted(class_1657 player, class_1268 hand) {
        return false;
    }

    public static boolean enableCustomWalk() {
        return true;
    }

    public static boolean enableSprintArmSwing() {
        return true;
    }

    public static boolean enableElytraFlightAnimation() {
        return true;
    }

    public static boolean enableSweat() {
        return true;
    }

    public static boolean enableMud() {
        return true;
    }

    public static boolean enableBurn() {
        return true;
    }

    public static boolean enableFreezeArmOverlay() {
        return true;
    }

    public static boolean enableFreezeShake() {
        return true;
    }

    public static boolean disableArmPhysics() {
        return false;
    }

    public static boolean disableNativeItemPhysics() {
        return false;
    }

    public static boolean disableEnhancedFireArmEffects() {
        return false;
    }

    public static boolean disableBoatFirstPersonAnimations() {
        return false;
    }

    public static boolean disableBoatMinecartRaftModels() {
        return false;
    }

    public static boolean disableChestModels() {
        return false;
    }

    public static boolean disablePistonModels() {
        return false;
    }

    public static boolean disableEnchantingTableModels() {
        return false;
    }

    public static boolean renderArmorArmsFP() {
        return false;
    }

    public static boolean isInteractiveStuffCompatEnabled() {
        return true;
    }

    public static boolean isBetterCombatCompatEnabled() {
        return true;
    }
}
