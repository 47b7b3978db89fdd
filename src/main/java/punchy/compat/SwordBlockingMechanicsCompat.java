/*
 * Keeps a set of the local player's arms that block with a sword. recordBlockingStart fills it,
 * recordBlockingStop empties it, and isBlocking reads it; calls for any other player are ignored.
 * Hands become arms through the player's main arm.
 */
package punchy.compat;

import java.util.EnumSet;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1657;
import net.minecraft.class_310;

import fuzs.puzzleslib.api.event.v1.core.EventResult;

import punchy.platform.Services;

public final class SwordBlockingMechanicsCompat {
    /** The local player's arms that block with a sword. */
    private static final EnumSet<class_1306> BLOCKING_ARMS = EnumSet.noneOf(class_1306.class);

    public static boolean isAvailable() {
        return Services.PLATFORM.isModLoaded("swordblockingmechanics");
    }

    /** puzzleslib's EventResult.PASS; its class is touched only while the mod is loaded. */
    public static Object getEventResultPass() {
        return EventResult.PASS;
    }

    public static void recordBlockingStart(class_1657 player, class_1268 hand) {
        if (player == class_310.method_1551().field_1724) {
            // A set, so a repeated start adds nothing and one stop removes the arm.
            BLOCKING_ARMS.add(arm(player, hand));
        }
    }

    public static void recordBlockingStop(class_1657 player, class_1268 hand) {
        if (player == class_310.method_1551().field_1724) {
            BLOCKING_ARMS.remove(arm(player, hand));
        }
    }

    public static boolean isBlocking(class_1306 arm) {
        return BLOCKING_ARMS.contains(arm);
    }

    private static class_1306 arm(class_1657 player, class_1268 hand) {
        // The main hand gets field_6183 exactly when the main arm is field_6183; otherwise each
        // hand gets the other arm, so with a field_6182 main arm the main hand gives field_6182
        // and the offhand gives field_6183.
        return (hand == class_1268.field_5808) == (player.method_6068() == class_1306.field_6183) ? class_1306.field_6183 : class_1306.field_6182;
    }
}
