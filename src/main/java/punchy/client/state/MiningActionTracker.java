package punchy.client.state;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;

// TODO(#5)
public final class MiningActionTracker {
    public static boolean isMiningActive() {
        return false;
    }

    public static void recordStart(class_2338 pos, class_2350 face, class_243 hit) {
    }

    public static void recordAttempt(class_2338 pos, class_2350 face, class_243 hit) {
    }

    public static void recordContinue(class_2338 pos, class_2350 face, class_243 hit) {
    }

    public static void recordStop() {
    }
}
