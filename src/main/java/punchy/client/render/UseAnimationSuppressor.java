package punchy.client.render;

import net.minecraft.class_1268;

/** Makes the item-model use properties report "not in use" while the mod animates a use. */
// TODO(#5)
public final class UseAnimationSuppressor {
    public static boolean isSuppressed(class_1268 hand) {
        return false;
    }

    public static boolean isForced() {
        return false;
    }

    public static void force(boolean forced) {
    }

    public static void clear(class_1268 hand) {
    }

    public static void clearReleaseStart() {
    }

    /** Negative means none. */
    public static long getReleaseStartTick(class_1268 hand) {
        return -1L;
    }

    /** Negative means none. */
    public static int getReleaseStartRemainingTicks(class_1268 hand) {
        return -1;
    }
}
