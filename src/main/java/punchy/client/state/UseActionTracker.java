package punchy.client.state;

import net.minecraft.class_1268;

// TODO(#5)
public final class UseActionTracker {
    public enum TriggerType { DROP_ITEM }

    public static TriggerType peekTrigger() {
        return null;
    }

    public static boolean wasRecentUse(long windowNanos) {
        return false;
    }

    public static void recordUse(class_1268 hand, TriggerType type) {
    }

    public static void clear() {
    }
}
