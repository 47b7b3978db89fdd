/*
 * Static state written by three calls around one attack click. recordCriticalCandidate runs at the
 * head of startAttack and opens the click; recordAttack(hand) is the swing; the no-argument
 * recordAttack runs at the return and closes the click. ActionStateMachine reads the result
 * through peekHand and isPendingCritical, then calls consumeHand, and clearPendingCritical drops
 * an open click without recording anything.
 */
package punchy.client.state;

import net.minecraft.class_1268;
import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * The attack waiting for a consumer: its hand, and whether it is a critical. A click reports its
 * attack twice (the swing inside startAttack, then startAttack's return), and counts once.
 */
public final class AttackActionTracker {
    private static class_1268 pendingHand;
    private static boolean pendingCritical;
    /**
     * Whether the click in progress qualifies as a critical; it becomes the pending flag only when
     * the click is confirmed.
     */
    private static boolean candidate;
    /** Between startAttack's head and return: the click, and whether it recorded its attack yet. */
    private static boolean inClick;
    private static boolean clickRecorded;

    public static void recordAttack(class_1268 hand) {
        // Inside a click the first report sets clickRecorded, so after the swing records
        // field_5808, the return's call comes back here without touching the hand.
        if (inClick && clickRecorded) {
            return;
        }
        // Outside a click clickRecorded stays false, so every swing that is not part of a click
        // overwrites the pending hand.
        clickRecorded = inClick;
        pendingHand = hand;
        pendingCritical = false;
    }

    /** startAttack returned: the click's attack (a main-hand swing) is confirmed, critical if it was a candidate. */
    public static void recordAttack() {
        recordAttack(class_1268.field_5808);
        // Set after the hand, because the one-argument call resets the critical flag whenever it
        // does record.
        pendingCritical = candidate;
        // candidate is left as it is, since the next click's head computes it again.
        inClick = false;
    }

    /** A critical hit: an entity attacked while falling, not on ground, in water, riding or sprinting. */
    public static void recordCriticalCandidate(class_310 client) {
        class_746 player = client.field_1724;
        candidate = player != null && client.field_1765 != null
                && client.field_1765.method_17783() == class_239.class_240.field_1331
                && player.field_6017 > 0.0 && !player.method_24828() && !player.method_5799() && player.method_5854() == null
                && !player.method_5624();
        // Opens the click even without a player, so the next report still counts as the click's
        // only one.
        inClick = true;
        clickRecorded = false;
    }

    public static void clearPendingCritical() {
        candidate = false;
        pendingCritical = false;
        inClick = false;
    }

    public static class_1268 peekHand() {
        return pendingHand;
    }

    public static boolean isPendingCritical() {
        return pendingCritical;
    }

    public static void consumeHand() {
        // Both are cleared together, so a later attack never inherits an old critical flag.
        pendingHand = null;
        pendingCritical = false;
    }
}
