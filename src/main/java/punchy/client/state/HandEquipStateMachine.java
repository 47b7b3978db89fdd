/*
 * shownMain and shownOff are the stacks the hands show, and they lag behind the held stacks during
 * an equip. tick compares them with what the player holds and starts hand_out for the changed
 * hands; when hand_out ends, show copies the held stacks into them and hand_in starts. phase,
 * equipHand and clip describe the running equip and feed the getters. abortEquipForAction, which
 * ActionStateMachine.play also calls, cancels an equip and always brings the shown stacks in line
 * with the held ones.
 */
package punchy.client.state;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_746;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyConfig;

/**
 * When a hand's stack changes (a slot switch, an item put in or taken from a hand), plays hand_out
 * with the stack it showed, then hand_in with the new one; on the hand's arm, or on both arms when
 * both hands changed. While another clip plays, an action aborts it or a sync is requested, no
 * equip runs, and the hands show what they hold.
 */
public final class HandEquipStateMachine {
    /**
     * These start as the empty stack, so a hand that holds something on the first tick with a
     * player counts as a change and plays an equip.
     */
    private static class_1799 shownMain = class_1799.field_8037;
    private static class_1799 shownOff = class_1799.field_8037;
    /** "hand_out", "hand_in", or null when no equip runs. */
    private static String phase;
    /** The equipping hand; null for both. */
    private static class_1268 equipHand;
    /**
     * The clip that play returned for the current phase; isPlaying compares by identity, so once
     * another clip replaces it the equip counts as not running.
     */
    private static AnimationClip clip;
    /** The running hand_out hides the empty offhand after a flight and brings nothing in. */
    private static boolean landingHide;

    public static void tick(class_310 client) {
        class_746 player = client.field_1724;
        // The phase alone is not enough: the clip must still be on the pose handler, so a hand_out
        // that has finished leaves phase set but running false.
        boolean running = phase != null && ActionStateMachine.isPlaying(clip);
        // A running hand_out is never cut short by another change; the new stack is noticed after
        // it ends.
        if (player == null || running && "hand_out".equals(phase)) {
            return;
        }
        // Reached when no equip clip runs but the pose handler does, so some other clip is on it.
        if (!running && PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            // Another clip shows an action: an equip gives way, and the hands take what they hold without one.
            abortEquipForAction(client, equipHand);
            return;
        }
        // Reached when hand_out has ended by itself: the hands take the held stacks just before
        // hand_in brings them in. With landingHide set, control falls through to the comparison
        // below instead.
        if ("hand_out".equals(phase) && !landingHide) {
            show(player, equipHand);
            start(client, player, equipHand, "hand_in");
            return;
        }
        // Idle, or a running hand_in that a new change cuts short.
        boolean main = !class_1799.method_31577(shownMain, player.method_6047());
        boolean off = !class_1799.method_31577(shownOff, player.method_6079());
        if (main || off) {
            // If both hands changed, the hand is null and the clips play on both arms; if only the
            // offhand changed, it is field_5810.
            start(client, player, main && off ? null : main ? class_1268.field_5808 : class_1268.field_5810, "hand_out");
        } else if (!running) {
            // A hand_in that has finished, with nothing new, clears the phase here, which ends the
            // equip.
            phase = null;
        }
    }

    private static void start(class_310 client, class_746 player, class_1268 hand, String type) {
        equipHand = hand;
        // Cleared before play, because play aborts an equip in progress, and that abort would copy
        // the held stacks into the shown ones before hand_out could show the old ones.
        phase = null;
        landingHide = false;
        clip = ActionStateMachine.play(client, type, hand);
        if (clip == null) {
            // Without a clip the change shows at once and phase stays null, so no equip counts as
            // running.
            show(player, hand);
        } else {
            phase = type;
        }
    }

    private static void show(class_1657 player, class_1268 hand) {
        // A null hand passes both checks and updates both stacks.
        if (hand != class_1268.field_5810) {
            shownMain = player.method_6047();
        }
        if (hand != class_1268.field_5808) {
            shownOff = player.method_6079();
        }
    }

    private static boolean involves(class_1268 hand) {
        return phase != null && (equipHand == null || equipHand == hand);
    }

    /** The stack the hand shows: until its hand_out ends, the one it held before; else the one it holds. */
    public static class_1799 getShownStack(class_1657 player, class_1268 hand) {
        class_1799 held = player.method_5998(hand);
        class_1799 shown = hand == class_1268.field_5808 ? shownMain : shownOff;
        // When the two are equal the held instance itself is returned, so the identity check in
        // getOverrideStack can tell that the hand is unchanged.
        return class_1799.method_31577(shown, held) ? held : shown;
    }

    /** What the hand shows while its equip runs or waits to start; null otherwise. */
    public static class_1799 getOverrideStack(class_1657 player, class_1268 hand) {
        class_1799 shown = getShownStack(player, hand);
        // Non-null while the hand takes part in the equip, or while its shown stack still differs
        // from the held one before tick starts an equip for it.
        return involves(hand) || shown != player.method_5998(hand) ? shown : null;
    }

    public static boolean isEquipInProgress() {
        return phase != null;
    }

    /** Stops the equip so the action may play; the hands show what they hold. */
    public static boolean abortEquipForAction(class_310 client, class_1268 hand) {
        if (phase != null) {
            // The clip is stopped only while an equip is in progress, and stop itself does nothing
            // if another clip has already replaced it.
            ActionStateMachine.stop(clip);
        }
        phase = null;
        // The shown stacks are synced even with no equip running, so a change made while another
        // clip played never gets an equip afterwards.
        show(client.field_1724, null);
        return true;
    }

    /** The hands show what they hold now, with no equip for the change. */
    public static void requestRenderedSync() {
        abortEquipForAction(class_310.method_1551(), null);
    }

    /** Vanilla lowers an outgoing blacklisted stack itself, since it drew that stack. */
    public static boolean shouldAllowVanillaHandOut(class_1268 hand) {
        // True only during hand_out and only for a hand it involves; the stack tested is the
        // outgoing shown one, not the new held one.
        return "hand_out".equals(phase) && involves(hand)
                && PunchyConfig.isItemBlacklisted(hand == class_1268.field_5808 ? shownMain : shownOff);
    }

    public static class_1799 getVisualOffhandStack(class_746 player) {
        return getShownStack(player, class_1268.field_5810);
    }

    public static String getActiveType() {
        return phase;
    }

    public static boolean isOffhandEquipTransitionActive() {
        return involves(class_1268.field_5810);
    }

    /** Lowers the empty offhand that the flight pose showed, once the player landed. */
    public static void requestFlightOffhandLandingHide(class_746 player) {
        if (phase == null) {
            // Starts a hand_out on the offhand without touching shownOff; if there is no hand_out
            // clip, phase stays null and so landingHide stays false.
            start(class_310.method_1551(), player, class_1268.field_5810, "hand_out");
            landingHide = phase != null;
        }
    }

    /** An item coming into an empty offhand stays hidden until its hand_in brings it. */
    public static boolean shouldHideIncomingOffhandUntilHandInStarts(class_746 player) {
        // True from the moment the offhand gets an item until show copies it into shownOff, which
        // happens as hand_in starts or on a resync.
        return shownOff.method_7960() && !player.method_6079().method_7960();
    }

    public static boolean shouldKeepOffhandVisibleUntilHandOutEnds() {
        return "hand_out".equals(phase) && involves(class_1268.field_5810);
    }
}
