package punchy.compat;

import net.minecraft.class_1268;
import net.minecraft.class_1657;

// TODO(#10)
public final class SwordBlockingMechanicsCompat {
    public static boolean isAvailable() {
        return false;
    }

    public static Object getEventResultPass() {
        return null;
    }

    public static void recordBlockingStart(class_1657 player, class_1268 hand) {
    }

    public static void recordBlockingStop(class_1657 player, class_1268 hand) {
    }
}
