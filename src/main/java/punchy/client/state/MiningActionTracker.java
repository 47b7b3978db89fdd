/*
 * A single static flag. The three start-like record methods set it and recordStop clears it, so
 * isMiningActive reports whichever kind of call came last; repeated starts change nothing.
 */
package punchy.client.state;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;

/** Whether the player is destroying a block: from a start (or an attempt) or a continuation to the stop. */
public final class MiningActionTracker {
    private static boolean active;

    public static boolean isMiningActive() {
        return active;
    }

    public static void recordStart(class_2338 pos, class_2350 face, class_243 hit) {
        active = true;
    }

    public static void recordAttempt(class_2338 pos, class_2350 face, class_243 hit) {
        active = true;
    }

    public static void recordContinue(class_2338 pos, class_2350 face, class_243 hit) {
        active = true;
    }

    public static void recordStop() {
        active = false;
    }
}
