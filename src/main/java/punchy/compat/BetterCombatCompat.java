/*
 * isAvailable checks the bettercombat mod id. isWeaponStack looks up the stack's item registry id
 * in Better Combat's WeaponRegistry and counts any non-null attributes as a weapon, so callers
 * check isAvailable first.
 */
package punchy.compat;

import net.bettercombat.logic.WeaponRegistry;
import net.minecraft.class_1799;
import net.minecraft.class_7923;

import punchy.platform.Services;

public final class BetterCombatCompat {
    public static boolean isAvailable() {
        return Services.PLATFORM.isModLoaded("bettercombat");
    }

    /** Whether Better Combat gives the stack's item weapon attributes; its classes are touched only while it is loaded. */
    public static boolean isWeaponStack(class_1799 stack) {
        return WeaponRegistry.getAttributes(class_7923.field_41178.method_10221(stack.method_7909())) != null;
    }
}
