package punchy.client.state;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;

// TODO(#5)
public final class UseItemStateMachine {
    public static boolean shouldMaskVanillaHornUse(class_1657 player, class_1268 hand) {
        return false;
    }

    public static void capturePendingDropSnapshot(class_1268 hand, class_1799 stack) {
    }
}
