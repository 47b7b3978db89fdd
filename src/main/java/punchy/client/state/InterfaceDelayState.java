package punchy.client.state;

import net.minecraft.class_437;

// TODO(#5)
public final class InterfaceDelayState {
    public static boolean shouldDelay(class_437 screen) {
        return false;
    }

    public static void queue(class_437 screen) {
    }
}
