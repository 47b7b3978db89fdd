/*
 * Runs once per client tick. A pending attack from AttackActionTracker is consumed first and ends
 * the tick; otherwise the mining clip is started or stopped to match MiningActionTracker. play,
 * isPlaying and stop are shared with the package's other machines and all drive the single
 * POSE_HANDLER, so a clip started through play replaces whatever was on it, a running equip
 * included.
 */
package punchy.client.state;

import net.minecraft.class_1268;
import net.minecraft.class_310;

import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyTuningConfig;

/**
 * Plays the attacks that the spear machine left in AttackActionTracker (attack, or
 * attack_critical) on the arm of the swinging hand, and the mining loop on the main arm while
 * mining lasts; also plays the clips of the other action machines.
 */
public final class ActionStateMachine {
    private static final PoseHandler POSE = PunchyAnimationManager.POSE_HANDLER;
    /**
     * The last mining clip started; it is kept only to tell whether the pose handler still shows
     * it, so a clip that replaced it counts as mining not playing.
     */
    private static AnimationClip miningClip;

    private ActionStateMachine() {
    }

    public static void tick(class_310 client) {
        if (client.field_1724 == null) {
            return;
        }
        class_1268 hand = AttackActionTracker.peekHand();
        if (hand != null) {
            boolean critical = AttackActionTracker.isPendingCritical();
            // Consumed even when the hand is blacklisted, so a blacklisted attack is dropped
            // rather than tried again next tick.
            AttackActionTracker.consumeHand();
            if (!PunchyAnimationManager.isHandBlacklisted(client, hand)) {
                play(client, critical ? "attack_critical" : "attack", hand);
            }
            // Returning skips the mining check this tick, so a new attack clip is not at once
            // overwritten by the mining clip.
            return;
        }
        // Mining takes over from the click's attack on the next tick.
        boolean mining = MiningActionTracker.isMiningActive()
                && !PunchyAnimationManager.isHandBlacklisted(client, class_1268.field_5808)
                && !PunchyTuningConfig.isMiningAnimationDisabledForStack(client.field_1724.method_6047());
        // Starts only when the mining clip is not already showing, so the loop keeps its place
        // across ticks; if an attack replaced it, it starts again on a later tick.
        if (mining && !isPlaying(miningClip)) {
            miningClip = play(client, "mining", class_1268.field_5808);
        } else if (!mining) {
            // stop does nothing unless the mining clip is the one playing, so this never cuts off
            // attacks or other clips.
            stop(miningClip);
        }
    }

    /**
     * Plays the named clip (its handed variant first) on the hand's arm, or on both arms for a
     * null hand or a dual-handed clip; a running equip gives way. Null when there is no such clip.
     */
    static AnimationClip play(class_310 client, String name, class_1268 hand) {
        // A null hand resolves its clip for field_5808 but still plays on both arms.
        AnimationClip clip = PunchyAnimationManager.resolveHandedClip(name, client, hand == null ? class_1268.field_5808 : hand);
        if (clip == null) {
            return null;
        }
        if (HandEquipStateMachine.isEquipInProgress()) {
            // Done before the handler is set up: the equip clip is still current, so stop matches
            // it, and its setLooping(false) cannot undo this clip's looping flag.
            HandEquipStateMachine.abortEquipForAction(client, hand);
        }
        PunchyAnimationManager.setSourceHand(client, hand);
        // Whether the clip is dual-handed is checked at time 0 of the clip.
        boolean bothArms = hand == null || PunchyAnimationManager.isDualHandedActive(client, clip, 0.0f);
        POSE.setActiveArm(bothArms ? null : PunchyAnimationManager.getUseArm(client, hand));
        POSE.setLooping(clip.isLooping());
        POSE.play(clip, 1.0f, false, clip.isHoldOnLastFrame());
        return clip;
    }

    static boolean isPlaying(AnimationClip clip) {
        // Compared by identity, so another clip with the same name does not count.
        return clip != null && POSE.isPlaying() && POSE.getCurrentClip() == clip;
    }

    /** Stops the clip if it is the one playing. */
    static void stop(AnimationClip clip) {
        if (isPlaying(clip)) {
            // Looping is turned off before the blend-out; play sets it again for whatever clip
            // comes next.
            POSE.setLooping(false);
            POSE.stopImmediateWithBlendOut();
        }
    }
}
