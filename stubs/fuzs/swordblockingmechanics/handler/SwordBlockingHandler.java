// Stand-in for Sword Blocking Mechanics' SwordBlockingHandler: its use-item start and stop events.
package fuzs.swordblockingmechanics.handler;

import fuzs.puzzleslib.api.event.v1.core.EventResult;
import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_7923;

public class SwordBlockingHandler {
    /** Using a sword starts blocking with it, held until the use stops. */
    public static EventResult onUseItem(class_1657 player, class_1937 level, class_1268 hand) {
        if (!isSword(player.method_5998(hand))) {
            return EventResult.PASS;
        }
        player.startUsingItem(hand);
        player.useTicksLeft = 72000;
        return EventResult.INTERRUPT;
    }

    public static EventResult onUseItemStop(class_1309 entity, class_1799 stack, class_1268 hand, int remainingUseDuration) {
        return EventResult.PASS;
    }

    public static boolean isSword(class_1799 stack) {
        return class_7923.field_41178.method_10221(stack.method_7909()).method_12832().endsWith("_sword");
    }
}
