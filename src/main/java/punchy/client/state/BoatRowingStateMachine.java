/*
 * A looping rowing clip is driven on SWIM_HANDLER while the player's method_5854() is a
 * class_10255, with direction taken from the movement keys or, when none are held, from the boat's
 * method_64491 paddle flags. Each tick first releases the rowing arm that a POSE_HANDLER clip
 * occupies. It then picks ROWING_BACK_CLIP or ROWING_CLIP and calls playOverlay. playOverlay
 * decides between dual-arm and single-arm rowing, clears arms via requestClearArm when the rowing
 * arm changes, and restarts the clip only when it is not already playing. wasRowing and lastRowArm
 * persist across ticks, so a stop is issued once and arm switches can be detected.
 */
package punchy.client.state;

import net.minecraft.class_10255;
import net.minecraft.class_1306;
import net.minecraft.class_310;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;

public class BoatRowingStateMachine {
    /**
     * Set once playOverlay succeeds; it makes the stop paths run once rather than every idle tick.
     */
    private boolean wasRowing;
    private boolean suppressRowThisTick;
    /**
     * Single rowing arm from the last successful overlay; null for dual-arm rowing or after a
     * stop.
     */
    private class_1306 lastRowArm;

    public void tick(class_310 client) {
        if (client == null || client.field_1724 == null) {
            return;
        }
        // This runs before the vehicle check, so an arm held by the main animation is released
        // even on the tick rowing ends.
        suppressRowArmForMainAnimation();
        suppressRowThisTick = false;

        if (!(client.field_1724.method_5854() instanceof class_10255 boat)) {
            if (wasRowing) {
                stopRowing();
                wasRowing = false;
                lastRowArm = null;
            }
            clearIgnoreDualIfRowing();
            return;
        }

        // With no options object, all four directions read false.
        boolean forward = client.field_1690 != null && client.field_1690.field_1894.method_1434();
        boolean backward = client.field_1690 != null && client.field_1690.field_1881.method_1434();
        boolean left = client.field_1690 != null && client.field_1690.field_1913.method_1434();
        boolean right = client.field_1690 != null && client.field_1690.field_1849.method_1434();

        boolean boatLeftPaddle = boat.method_64491(0);
        boolean boatRightPaddle = boat.method_64491(1);
        boolean boatDualForward = boatLeftPaddle && boatRightPaddle;

        // Without key input, derive the rowing direction from the boat's paddle state
        if (!forward && !backward && !left && !right) {
            // Example: only method_64491(0) true sets left; both true sets forward; neither leaves
            // the player not moving.
            if (boatLeftPaddle && !boatRightPaddle) {
                left = true;
            } else if (boatRightPaddle && !boatLeftPaddle) {
                right = true;
            } else if (boatDualForward) {
                forward = true;
            }
        }

        boolean moving = forward || backward || left || right;
        if (!moving) {
            if (wasRowing) {
                stopRowing();
                wasRowing = false;
                lastRowArm = null;
            }
            clearIgnoreDualIfRowing();
            return;
        }

        // When skipped here, the ignore-dual flag is still reset.
        if (suppressRowThisTick) {
            clearIgnoreDualIfRowing();
            return;
        }

        // Only forward, backward, or left and right together allow dual-arm rowing. backwardOnly
        // is false when forward is also held, so forward plus backward plays ROWING_CLIP.
        boolean dualMove = forward || backward || (left && right);
        boolean backwardOnly = backward && !forward;
        AnimationClip clip = backwardOnly ? PunchyAnimationManager.ROWING_BACK_CLIP : PunchyAnimationManager.ROWING_CLIP;

        if (playOverlay(clip, forward, left, right, dualMove)) {
            wasRowing = true;
        }
    }

    /**
     * Returns true when the rowing clip is configured and playing. It returns false for a null
     * clip or when the main animation is dual-handed, and in that case any rowing in progress is
     * stopped.
     */
    private boolean playOverlay(AnimationClip clip, boolean forward, boolean left, boolean right, boolean allowDual) {
        if (clip == null) {
            return false;
        }

        PunchyAnimationManager.SWIM_HANDLER.setLoopSpeedParams(1.0f, 0.0f);
        class_1306 mainArm = resolveMainArm();
        // Dual handling is ignored for single-arm moves or whenever a main animation holds one
        // arm.
        PunchyAnimationManager.SWIM_HANDLER.setIgnoreDualHanded(!allowDual || mainArm != null);

        if (mainArm == null && isMainDualHanded()) {
            if (wasRowing) {
                stopRowingWithoutClear();
                wasRowing = false;
                lastRowArm = null;
            }
            return false;
        }

        // When the same rowing clip is already playing, its current time is used for the
        // dual-handed check; otherwise time 0 is used.
        float effectTime = 0.0f;
        if (PunchyAnimationManager.SWIM_HANDLER.isPlaying()
                && PunchyAnimationManager.SWIM_HANDLER.getCurrentClip() == clip) {
            effectTime = PunchyAnimationManager.SWIM_HANDLER.getCurrentTime();
        }

        boolean dualHanded = allowDual && PunchyAnimationManager.isDualHandedActive(class_310.method_1551(), clip, effectTime);
        class_1306 arm;
        // A main animation on one arm forces rowing onto the other arm and skips the rebalancing
        // below.
        if (mainArm != null) {
            dualHanded = false;
            arm = opposite(mainArm);
        } else {
            arm = dualHanded ? null : resolveRowArm(forward, left, right, mainArm);
            if (!dualHanded) {
                // On the first single-arm tick the other arm is cleared; on a switch the previous
                // arm is cleared. E.g. lastRowArm field_6183 and arm field_6182 clear field_6183.
                if (lastRowArm == null && arm != null) {
                    PunchyAnimationManager.SWIM_HANDLER.requestClearArm(opposite(arm));
                } else if (lastRowArm != null && arm != null && lastRowArm != arm) {
                    PunchyAnimationManager.SWIM_HANDLER.requestClearArm(lastRowArm);
                }
            }
        }
        lastRowArm = arm;
        PunchyAnimationManager.SWIM_HANDLER.setActiveArm(arm);

        PunchyAnimationManager.SWIM_HANDLER.setLooping(true);
        PunchyAnimationManager.SWIM_HANDLER.setFrozen(false);

        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
        // The clip only restarts on a change, so a held key keeps one continuous loop, while
        // switching forward to backward restarts with the new clip.
        if (!PunchyAnimationManager.SWIM_HANDLER.isPlaying()
                || PunchyAnimationManager.SWIM_HANDLER.getCurrentClip() != clip) {
            PunchyAnimationManager.SWIM_HANDLER.play(clip, speedMultiplier, false, false);
        }
        return true;
    }

    private void stopRowing() {
        // Both stop paths reset the ignore-dual flag first, while wasRowing is still true; callers
        // clear wasRowing afterwards.
        clearIgnoreDualIfRowing();
        PunchyAnimationManager.SWIM_HANDLER.setLooping(false);
        PunchyAnimationManager.SWIM_HANDLER.stopImmediateWithBlendOut();
    }

    private void stopRowingWithoutClear() {
        clearIgnoreDualIfRowing();
        PunchyAnimationManager.SWIM_HANDLER.setLooping(false);
        PunchyAnimationManager.SWIM_HANDLER.stopWithoutClear();
    }

    /**
     * With no main arm, a left turn rows with field_6183 and a right turn with field_6182; forward
     * or both turns give null (dual).
     */
    private class_1306 resolveRowArm(boolean forward, boolean left, boolean right, class_1306 mainArm) {
        if (mainArm != null) {
            return opposite(mainArm);
        }
        if (forward || (left && right)) {
            return null;
        }
        if (left) {
            return class_1306.field_6183;
        }
        if (right) {
            return class_1306.field_6182;
        }
        return null;
    }

    private boolean isMainAnimationActive() {
        return PunchyAnimationManager.POSE_HANDLER.isPlaying() && PunchyAnimationManager.POSE_HANDLER.getCurrentClip() != null;
    }

    /**
     * True when a pose clip is playing and either the global dual-handed flag is set or neither
     * POSE_HANDLER's active arm nor the source arm is set.
     */
    private boolean isMainDualHanded() {
        if (!isMainAnimationActive()) {
            return false;
        }
        if (PunchyAnimationManager.isDualHandedActive()) {
            return true;
        }
        if (PunchyAnimationManager.POSE_HANDLER.getActiveArm() != null) {
            return false;
        }
        if (PunchyAnimationManager.getSourceArm() != null) {
            return false;
        }
        return PunchyAnimationManager.POSE_HANDLER.getActiveArm() == null;
    }

    /**
     * The pose handler's active arm takes precedence over the source arm; null means no main clip
     * or a dual-handed one.
     */
    private class_1306 resolveMainArm() {
        if (!isMainAnimationActive()) {
            return null;
        }
        if (isMainDualHanded()) {
            return null;
        }
        class_1306 active = PunchyAnimationManager.POSE_HANDLER.getActiveArm();
        if (active != null) {
            return active;
        }
        return PunchyAnimationManager.getSourceArm();
    }

    private void suppressRowArmForMainAnimation() {
        // Acts only while a rowing clip is on SWIM_HANDLER, leaving other swim clips untouched.
        if (!PunchyAnimationManager.SWIM_HANDLER.isPlaying()) {
            return;
        }
        AnimationClip clip = PunchyAnimationManager.SWIM_HANDLER.getCurrentClip();
        if (clip != PunchyAnimationManager.ROWING_CLIP && clip != PunchyAnimationManager.ROWING_BACK_CLIP) {
            return;
        }
        class_1306 mainArm = resolveMainArm();
        if (mainArm != null) {
            PunchyAnimationManager.SWIM_HANDLER.requestClearArm(mainArm);
        }
    }

    private class_1306 opposite(class_1306 arm) {
        // Any value other than field_6182, including null, maps to field_6182.
        return arm == class_1306.field_6182 ? class_1306.field_6183 : class_1306.field_6182;
    }

    /**
     * Resets the ignore-dual flag after rowing, or while a rowing clip is still current, and
     * leaves it as it is for unrelated swim clips.
     */
    private void clearIgnoreDualIfRowing() {
        if (wasRowing) {
            PunchyAnimationManager.SWIM_HANDLER.setIgnoreDualHanded(false);
            return;
        }
        AnimationClip clip = PunchyAnimationManager.SWIM_HANDLER.getCurrentClip();
        if (clip == PunchyAnimationManager.ROWING_CLIP || clip == PunchyAnimationManager.ROWING_BACK_CLIP) {
            PunchyAnimationManager.SWIM_HANDLER.setIgnoreDualHanded(false);
        }
    }
}
