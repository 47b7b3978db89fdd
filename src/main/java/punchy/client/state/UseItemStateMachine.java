/*
 * Static fields link the steps. trackUse turns the start of a use into a USE_ITEM record; tick
 * consumes any pending record and starts a clip through ActionStateMachine, keeping the returned
 * clip so that getDropStack and shouldMaskVanillaHornUse can ask whether it still plays. The last
 * check in tick stops the use clip once the player stops using with that hand. Drop records come
 * from elsewhere, and capturePendingDropSnapshot stores the stack to show.
 */
package punchy.client.state;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1657;
import net.minecraft.class_1753;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_310;
import net.minecraft.class_746;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.render.UseAnimationSuppressor;

/**
 * Animates item uses and drops. A use that starts is recorded in UseActionTracker before the
 * spear machine runs (which takes spear uses away); afterwards the recorded use plays eat, drink,
 * horn or use on the using arm until the use ends, with the item-model use properties suppressed
 * for that hand, and a drop plays drop on the main arm, which shows the dropped stack meanwhile.
 * Bows are left to the bow machine.
 */
public final class UseItemStateMachine {
    /**
     * Starts as the class_1799.field_8037 constant; the stack is returned only while the drop clip
     * plays on dropArm.
     */
    private static class_1799 dropStack = class_1799.field_8037;
    private static class_1306 dropArm;
    private static AnimationClip dropClip;
    private static AnimationClip useClip;
    /**
     * The hand whose use clip runs; null means no use is tracked, and the end check in tick only
     * acts when it is set.
     */
    private static class_1268 useHand;
    private static boolean horn;
    private static boolean wasUsing;

    public static boolean shouldMaskVanillaHornUse(class_1657 player, class_1268 hand) {
        // The stored clip must still be playing, so masking stops once the horn clip ends, even
        // mid-use.
        return horn && hand == useHand && ActionStateMachine.isPlaying(useClip);
    }

    public static void capturePendingDropSnapshot(class_1268 hand, class_1799 stack) {
        // The hand is not stored; the drop arm comes later from the record's hand in tick.
        dropStack = stack.method_7972();
    }

    /** The dropped stack while the drop clip plays on this arm; null otherwise. */
    public static class_1799 getDropStack(class_1306 arm) {
        return arm == dropArm && ActionStateMachine.isPlaying(dropClip) ? dropStack : null;
    }

    /** Records a use that starts, and the release start of a use whose key was let go while it lasts. */
    public static void trackUse(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null) {
            return;
        }
        boolean using = player.method_6115();
        // Only the rising edge records, so a held use records once.
        if (using && !wasUsing) {
            UseActionTracker.recordUse(player.method_6058(), UseActionTracker.TriggerType.USE_ITEM);
        }
        if (!using) {
            UseAnimationSuppressor.clearReleaseStart();
        } else if (!client.field_1690.field_1904.method_1434()) {
            UseAnimationSuppressor.recordReleaseStart(player.method_6058(), client.field_1687.method_75260(), player.method_6014());
        }
        wasUsing = using;
    }

    public static void tick(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null) {
            return;
        }
        UseActionTracker.TriggerType trigger = UseActionTracker.peekTrigger();
        class_1268 hand = UseActionTracker.peekHand();
        // Cleared before the blacklist check, so a record for a blacklisted hand is dropped, not
        // retried.
        UseActionTracker.clear();
        if (trigger != null && !PunchyAnimationManager.isHandBlacklisted(client, hand)) {
            if (trigger == UseActionTracker.TriggerType.DROP_ITEM) {
                dropArm = PunchyAnimationManager.getUseArm(client, hand);
                dropClip = ActionStateMachine.play(client, "drop", hand);
            } else if (player.method_6115() && !(player.method_6030().method_7909() instanceof class_1753)) {
                class_1839 action = player.method_6030().method_7976();
                // field_8950 maps to eat, field_8946 to drink, field_39058 to horn, and any other
                // action to use.
                horn = action == class_1839.field_39058;
                useHand = hand;
                useClip = ActionStateMachine.play(client, action == class_1839.field_8950 ? "eat"
                        : action == class_1839.field_8946 ? "drink" : horn ? "horn" : "use", hand);
                // Only a clip that started suppresses the hand; useHand is set either way, so the
                // end check below still runs.
                if (useClip != null) {
                    UseAnimationSuppressor.suppress(hand);
                }
            }
        }
        // Runs every tick, with or without a new record: when the player stops using, or uses the
        // other hand, the clip stops, suppression clears and horn resets. A use that started this
        // tick with the same hand passes the check.
        if (useHand != null && !(player.method_6115() && player.method_6058() == useHand)) {
            ActionStateMachine.stop(useClip);
            UseAnimationSuppressor.clear(useHand);
            useHand = null;
            horn = false;
        }
    }
}
