package punchy.compat;

import net.minecraft.class_1799;

// TODO(#10)
public final class BetterCombatCompat {
    public static boolean isAvailable() {
        return false;
    }

    public static boolean isWeaponStack(class_1799 stack) {
        return false;
    }
}
