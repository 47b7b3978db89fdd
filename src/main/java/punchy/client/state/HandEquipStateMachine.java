package punchy.client.state;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_746;

// TODO(#5)
public final class HandEquipStateMachine {
    public static boolean isEquipInProgress() {
        return false;
    }

    public static boolean abortEquipForAction(class_310 client, class_1268 hand) {
        return false;
    }

    public static void requestRenderedSync() {
    }

    public static boolean shouldAllowVanillaHandOut(class_1268 hand) {
        return false;
    }

    public static class_1799 getVisualOffhandStack(class_746 player) {
        return player.method_6079();
    }

    public static String getActiveType() {
        return null;
    }

    public static boolean isOffhandEquipTransitionActive() {
        return false;
    }

    public static void requestFlightOffhandLandingHide(class_746 player) {
    }

    public static boolean shouldHideIncomingOffhandUntilHandInStarts(class_746 player) {
        return false;
    }

    public static boolean shouldKeepOffhandVisibleUntilHandOutEnds() {
        return false;
    }
}
