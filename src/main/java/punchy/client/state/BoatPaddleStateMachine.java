/*
 * Each tick, this code decides for each arm whether the paddle is shown in hand while the player's
 * method_5854() is a class_10255, and it plays a one-shot hand_out then hand_in clip on
 * POSE_HANDLER when a paddle newly appears. tick checks its guards, works out one flag per arm and
 * pushes both flags to BoatPaddleInHandRenderer. It then passes them to handleEquipAnimations,
 * which compares them with the previous tick's flags. equipPhase steps IDLE, HAND_OUT, HAND_IN,
 * IDLE, and each step happens once the pose clip no longer matches the current phase. Any failed
 * guard calls clearOverrides, so the next valid tick counts as a fresh activation.
 */
package punchy.client.state;

import net.minecraft.class_10255;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_310;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.render.BoatPaddleInHandRenderer;

public class BoatPaddleStateMachine {
    /**
     * Flags from the previous tick, kept only so handleEquipAnimations can detect a rising edge
     * (false then true).
     */
    private boolean lastLeftActive;
    private boolean lastRightActive;
    private enum EquipPhase { IDLE, HAND_OUT, HAND_IN }
    private EquipPhase equipPhase = EquipPhase.IDLE;
    /**
     * Arm targeted by the running equip sequence; it is null whenever equipPhase is reset to IDLE.
     */
    private class_1306 equipArm;

    public void tick(class_310 client) {
        if (client == null || client.field_1724 == null) {
            clearOverrides();
            return;
        }
        if (!(client.field_1724.method_5854() instanceof class_10255)) {
            clearOverrides();
            return;
        }
        // Every guard failure turns both paddles off and drops any equip sequence, not only the
        // renderer state.
        if (client.field_1690 == null || !client.field_1690.method_31044().method_31034()) {
            clearOverrides();
            return;
        }
        if (HandEquipStateMachine.isEquipInProgress()) {
            clearOverrides();
            return;
        }
        boolean dualHanded = PunchyAnimationManager.isDualHandedActive();
        // A dual-handed pose hides both paddles; otherwise only the arm found by resolveBlockedArm
        // is hidden.
        class_1306 blockedArm = dualHanded ? null : resolveBlockedArm(client);
        // While an equip sequence runs, dual-handed is ignored and the equip arm is never blocked.
        // For example, with equipArm field_6183 and an item in use on field_6183, blockedArm
        // becomes null and both flags stay true.
        if (equipPhase != EquipPhase.IDLE) {
            dualHanded = false;
            if (equipArm == null) {
                blockedArm = null;
            } else if (blockedArm == equipArm) {
                blockedArm = null;
            }
        }

        // Example: blockedArm field_6182 gives leftActive false and rightActive true; blockedArm
        // null with no dual-handed pose gives both true.
        boolean leftActive = !dualHanded && class_1306.field_6182 != blockedArm;
        boolean rightActive = !dualHanded && class_1306.field_6183 != blockedArm;

        BoatPaddleInHandRenderer.setActive(class_1306.field_6182, leftActive);
        BoatPaddleInHandRenderer.setActive(class_1306.field_6183, rightActive);
        // This must run before the last* fields are overwritten, because it reads them as the
        // previous tick's state.
        handleEquipAnimations(client, leftActive, rightActive);

        lastLeftActive = leftActive;
        lastRightActive = rightActive;
    }

    /**
     * Returns null unless the player is using an item (method_6115); otherwise it maps the using
     * hand to an arm through getUseArm.
     */
    private class_1306 resolveBlockedArm(class_310 client) {
        if (client.field_1724 == null) return null;
        if (!client.field_1724.method_6115()) return null;
        class_1268 hand = client.field_1724.method_6058();
        return PunchyAnimationManager.getUseArm(client, hand);
    }

    private void clearOverrides() {
        for (class_1306 arm : class_1306.values()) {
            BoatPaddleInHandRenderer.setActive(arm, false);
        }
        lastLeftActive = false;
        lastRightActive = false;
        equipPhase = EquipPhase.IDLE;
        equipArm = null;
    }

    private void handleEquipAnimations(class_310 client, boolean leftActive, boolean rightActive) {
        if (client == null || client.field_1724 == null) {
            return;
        }
        if (HandEquipStateMachine.isEquipInProgress()) {
            equipPhase = EquipPhase.IDLE;
            equipArm = null;
            return;
        }
        // Another clip on POSE_HANDLER cancels sequence tracking without stopping that clip, so no
        // hand_in follows it.
        if (isNonEquipClipPlaying()) {
            equipPhase = EquipPhase.IDLE;
            equipArm = null;
            return;
        }
        if (equipPhase == EquipPhase.HAND_OUT) {
            // hand_in starts once hand_out has finished or been replaced; the return keeps new
            // activations from starting mid-sequence.
            if (!isEquipClipActive("hand_out")) {
                startHandIn(client);
            }
            return;
        }
        if (equipPhase == EquipPhase.HAND_IN) {
            if (!isEquipClipActive("hand_in")) {
                equipPhase = EquipPhase.IDLE;
                equipArm = null;
            }
            return;
        }

        // Only start an equip sequence on the tick a paddle becomes visible
        boolean leftActivated = leftActive && !lastLeftActive;
        boolean rightActivated = rightActive && !lastRightActive;
        if (!leftActivated && !rightActivated) {
            return;
        }
        class_1306 targetArm = null;
        // When both paddles appear on the same tick, the arm that is not method_6068() is
        // animated; e.g. method_6068() == field_6183 targets field_6182.
        if (leftActivated && rightActivated) {
            targetArm = client.field_1724.method_6068() == class_1306.field_6183 ? class_1306.field_6182 : class_1306.field_6183;
        } else if (leftActivated) {
            targetArm = class_1306.field_6182;
        } else if (rightActivated) {
            targetArm = class_1306.field_6183;
        }
        // equipArm must be set before startHandOut, because resolveHandClip reads it to pick the
        // hand.
        equipArm = targetArm;
        startHandOut(client);
    }

    private void startHandOut(class_310 client) {
        AnimationClip clip = resolveHandClip(client, "hand_out");
        // resolveHandClip already falls back to the shared clips, so this only triggers if those
        // are null as well.
        if (clip == null) {
            equipPhase = EquipPhase.IDLE;
            equipArm = null;
            return;
        }
        // null is passed when the clip counts as dual-handed at time 0; otherwise the equip arm is
        // passed.
        class_1306 arm = resolveClipArm(clip);
        PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        float speedMultiplier = resolveEquipSpeedMultiplier();
        PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, true, false);
        equipPhase = EquipPhase.HAND_OUT;
    }

    private void startHandIn(class_310 client) {
        AnimationClip clip = resolveHandClip(client, "hand_in");
        if (clip == null) {
            equipPhase = EquipPhase.IDLE;
            equipArm = null;
            return;
        }
        class_1306 arm = resolveClipArm(clip);
        PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        float speedMultiplier = resolveEquipSpeedMultiplier();
        PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, true, false);
        equipPhase = EquipPhase.HAND_IN;
    }

    private AnimationClip resolveHandClip(class_310 client, String name) {
        class_1268 hand = resolveHand(client, equipArm);
        AnimationClip clip = PunchyAnimationManager.resolveHandedClip(name, client, hand);
        if (clip != null) {
            return clip;
        }
        // Any name other than "hand_in" falls back to HAND_OUT_CLIP.
        return "hand_in".equals(name) ? PunchyAnimationManager.HAND_IN_CLIP : PunchyAnimationManager.HAND_OUT_CLIP;
    }

    private class_1268 resolveHand(class_310 client, class_1306 arm) {
        if (client == null || client.field_1724 == null) {
            // With no player or no arm, field_5808 is returned.
            return class_1268.field_5808;
        }
        if (arm == null) {
            return class_1268.field_5808;
        }
        // Example: main arm field_6183 and arm field_6182 give field_5810; main arm field_6182 and
        // arm field_6182 give field_5808.
        boolean mainRight = client.field_1724.method_6068() == class_1306.field_6183;
        if (arm == class_1306.field_6183) {
            return mainRight ? class_1268.field_5808 : class_1268.field_5810;
        }
        return mainRight ? class_1268.field_5810 : class_1268.field_5808;
    }

    private class_1306 resolveClipArm(AnimationClip clip) {
        if (PunchyAnimationManager.isDualHandedActive(class_310.method_1551(), clip, 0.0f)) {
            return null;
        }
        return equipArm;
    }

    private boolean isNonEquipClipPlaying() {
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        // True only for a playing clip that is neither hand_in nor hand_out.
        return PunchyAnimationManager.POSE_HANDLER.isPlaying() && clip != null && !isEquipClip(clip);
    }

    private boolean isEquipClipActive(String name) {
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        // Becomes false both when the named clip ends and when a different clip takes over, and
        // either case advances the phase.
        return PunchyAnimationManager.POSE_HANDLER.isPlaying() && clip != null
                && PunchyAnimationManager.isClipNamed(clip, name);
    }

    private boolean isEquipClip(AnimationClip clip) {
        return PunchyAnimationManager.isClipNamed(clip, "hand_in")
                || PunchyAnimationManager.isClipNamed(clip, "hand_out");
    }

    // Equip clips play at a fixed pace regardless of the global animation speed
    private float resolveEquipSpeedMultiplier() {
        // Example: ANIMATION_SPEED 2.0 gives 0.5. The 0.01 floor keeps the divisor positive, so 0
        // or a negative speed gives 100.
        return 1.0f / Math.max(0.01f, PunchyAnimationManager.ANIMATION_SPEED);
    }
}
