/*
 * A one-slot mailbox. recordUse overwrites the pending trigger and hand; a consumer reads them
 * with the peek methods and then calls clear, and a second record before that read replaces the
 * first. used and lastUseNanos survive clear, so wasRecentUse still answers after the trigger is
 * consumed.
 */
package punchy.client.state;

import net.minecraft.class_1268;

/** The use waiting for a consumer (an item drop, or an item use that started), and when the last use was recorded. */
public final class UseActionTracker {
    public enum TriggerType { DROP_ITEM, USE_ITEM }

    private static TriggerType trigger;
    private static class_1268 hand;
    private static boolean used;
    private static long lastUseNanos;

    public static TriggerType peekTrigger() {
        return trigger;
    }

    public static class_1268 peekHand() {
        return hand;
    }

    public static boolean wasRecentUse(long windowNanos) {
        // False before any recordUse; with a 200 ms window given in nanoseconds, it is true only
        // within 200 ms of the last record.
        return used && System.nanoTime() - lastUseNanos < windowNanos;
    }

    public static void recordUse(class_1268 hand, TriggerType type) {
        UseActionTracker.hand = hand;
        trigger = type;
        used = true;
        lastUseNanos = System.nanoTime();
    }

    public static void clear() {
        trigger = null;
        hand = null;
    }
}
