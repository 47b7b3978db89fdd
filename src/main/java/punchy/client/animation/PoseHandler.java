/*
 * Plays pose clips onto named model parts for one animation channel. tick moves time and blend
 * weight once per client tick, while applyTransformations runs every frame and interpolates both
 * by partialTicks. Two layers exist: current, which blends in while playing and out once stopped,
 * and fading, a replaced or stopped clip that only blends out. Bones whose names contain right or
 * left belong to that arm, so a layer can be limited to one arm or have arms cleared, and the arm
 * queries below use those same rules.
 */
package punchy.client.animation;

import java.util.EnumSet;
import java.util.Map;

import net.minecraft.class_1306;
import net.minecraft.class_630;

import org.joml.Vector3f;

import punchy.client.access.TransformablePart;
import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyTuningConfig;

/**
 * Plays one clip at a time and writes its pose onto named geo parts. Time advances once per
 * client tick ({@link #tick}); a new clip blends in over a few ticks while the pose it replaces
 * blends out, and a stopped clip blends out from the frame it stopped on.
 */
public class PoseHandler {
    /**
     * One client tick in seconds; clip time grows by this times the rate on each tick.
     */
    public static final float TICK_SECONDS = 0.05f;
    /** Blend in and out over three ticks. */
    private static final float BLEND_STEP = 1.0f / 3.0f;

    /**
     * ownsArm: the shown clip has a bone for the arm; dualHanded: it also drives both arms at its
     * time.
     */
    public record ArmPoseOwnership(boolean ownsArm, boolean dualHanded) {
    }

    /** A clip being shown: its time, weight and the arms it may drive. */
    private static final class Layer {
        final AnimationClip clip;
        final float speed;
        final boolean hold;
        /**
         * Seconds into the clip; a looping clip keeps it below the length.
         */
        float time;
        /** Seconds of clip time per second, as of the last tick. */
        float rate;
        float weight;
        float prevWeight;
        class_1306 arm;
        /**
         * Arms dropped by requestClearArm; bones of these sides are skipped until the active arm
         * matches again.
         */
        final EnumSet<class_1306> cleared = EnumSet.noneOf(class_1306.class);

        Layer(AnimationClip clip, float speed, boolean hold, boolean skipBlendIn, class_1306 arm) {
            this.clip = clip;
            this.speed = speed;
            this.hold = hold;
            // A skipped blend-in starts at full weight, and prevWeight matches it so the first
            // frame does not interpolate up from 0.
            this.weight = skipBlendIn ? 1.0f : 0.0f;
            this.prevWeight = weight;
            this.arm = arm;
        }

        boolean drives(String bone) {
            class_1306 side = sideOf(bone);
            // Bones with no side are always driven; with arm = right, right_arm is driven,
            // left_arm is not, and body is.
            return side == null || ((arm == null || arm == side) && !cleared.contains(side));
        }
    }

    private Layer current;
    private Layer fading;
    /**
     * False once stopped; current then blends out and its time stops moving.
     */
    private boolean playing;
    private boolean looping;
    /**
     * Holds clip time still while the weight keeps blending.
     */
    private boolean frozen;
    private boolean ignoreDualHanded;
    private class_1306 activeArm;
    private float loopSpeedBase = 1.0f;
    /**
     * Zero by default, so a looping clip runs at loopSpeedBase alone until this is set.
     */
    private float loopSpeedPerMotion;
    private final Vector3f sample = new Vector3f();

    /** The arm the next clip drives (null: both); a running clip takes it over at the next tick. */
    public void setActiveArm(class_1306 arm) {
        activeArm = arm;
    }

    public class_1306 getActiveArm() {
        return activeArm;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void play(AnimationClip clip, float speedMultiplier, boolean skipBlendIn) {
        play(clip, speedMultiplier, skipBlendIn, false);
    }

    public void play(AnimationClip clip, float speedMultiplier, boolean skipBlendIn, boolean holdOnLastFrame) {
        if (clip == null) {
            return;
        }
        // A clip that skips its blend-in replaces the shown pose at once; otherwise the pose blends out.
        if (skipBlendIn) {
            // The fading layer is dropped as well, so nothing of the earlier pose is added from
            // the next frame on.
            fading = null;
        } else if (current != null && current.weight > 0.0f) {
            // A layer that never gained weight is replaced without a fade; an older fading layer
            // is overwritten, so only one pose fades at a time.
            fading = current;
        }
        // The new layer takes activeArm as it stands now.
        current = new Layer(clip, speedMultiplier, holdOnLastFrame, skipBlendIn, activeArm);
        playing = true;
        frozen = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public AnimationClip getCurrentClip() {
        return current == null ? null : current.clip;
    }

    public float getCurrentTime() {
        return current == null ? 0.0f : current.time;
    }

    public void stopImmediateWithBlendOut() {
        playing = false;
        if (current != null) {
            // Any older fading layer is replaced by the one just stopped.
            fading = current;
            current = null;
        }
    }

    /** Stops playback without clearing the current clip, which blends out from the frame it stopped on. */
    public void stopWithoutClear() {
        playing = false;
    }

    /** Loop speed = base + perMotion · the player's horizontal speed in blocks per tick. */
    public void setLoopSpeedParams(float base, float perMotion) {
        loopSpeedBase = base;
        loopSpeedPerMotion = perMotion;
    }

    public void setIgnoreDualHanded(boolean ignore) {
        ignoreDualHanded = ignore;
    }

    /** Drops that arm's bones from this handler's output until the arm is made active again. */
    public void requestClearArm(class_1306 arm) {
        if (current != null && arm != null) {
            // Only the current layer records the clear; a new clip starts with no cleared arms.
            current.cleared.add(arm);
        }
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    /** Advances one client tick; motion is the player's horizontal speed in blocks per tick. */
    public void tick(float motion) {
        if (fading != null) {
            fading.prevWeight = fading.weight;
            // Loses a third per tick, so from full weight it ends after three ticks: 1, 0.667,
            // 0.333, 0.
            fading.weight = Math.max(0.0f, fading.weight - BLEND_STEP);
            if (fading.weight <= 0.0f) {
                fading = null;
            }
        }
        if (current == null) {
            return;
        }
        // Arm changes apply here: clears are undone for the arm now active, or for both arms when
        // the active arm is null.
        current.arm = activeArm;
        current.cleared.removeIf(side -> activeArm == null || activeArm == side);
        current.prevWeight = current.weight;
        // Rises while playing and falls once stopped; from 0 it goes 0.333, 0.667, 1.
        current.weight = playing ? Math.min(1.0f, current.weight + BLEND_STEP) : Math.max(0.0f, current.weight - BLEND_STEP);
        // The rate stays 0 while stopped or frozen, so timeAt adds nothing between ticks.
        current.rate = 0.0f;
        if (!playing || frozen) {
            return;
        }
        current.rate = current.speed * PunchyAnimationManager.ANIMATION_SPEED;
        if (looping) {
            // With speed 1, base 1, perMotion 2 and motion 0.2 the rate is 1.4, so time grows 0.07
            // s per tick.
            current.rate *= loopSpeedBase + loopSpeedPerMotion * motion;
        }
        current.time += TICK_SECONDS * current.rate;
        float length = current.clip.getLength();
        if (current.time < length) {
            return;
        }
        if (looping && length > 0.0f) {
            // Wraps and keeps the overshoot: length 1.0 and time 1.04 give 0.04.
            current.time %= length;
        } else if (current.hold) {
            // A held clip stays on its last frame and keeps playing, so isPlaying stays true.
            current.time = length;
        } else {
            current.time = length;
            // Time is pinned at the end so the blend-out shows the last frame.
            stopImmediateWithBlendOut();
        }
    }

    /**
     * Adds the clip's pose to the parts' current pose, after a base pose is recorded on each part
     * it touches.
     */
    public void applyTransformations(Map<String, class_630> parts, float partialTicks) {
        // Fading is added before current, and both add onto whatever pose the parts already had
        // this frame.
        apply(fading, parts, partialTicks);
        apply(current, parts, partialTicks);
    }

    /** The pose is added whatever the flag. */
    public void applyTransformations(Map<String, class_630> parts, float partialTicks, boolean flag) {
        applyTransformations(parts, partialTicks);
    }

    private void apply(Layer layer, Map<String, class_630> parts, float partialTicks) {
        if (layer == null) {
            return;
        }
        float weight = weight(layer, partialTicks);
        if (weight <= 0.0f) {
            return;
        }
        float time = timeAt(layer, partialTicks);
        for (Map.Entry<String, AnimationClip.BoneTrack> bone : layer.clip.getBones().entrySet()) {
            class_630 part = parts.get(bone.getKey());
            if (part == null || !layer.drives(bone.getKey())) {
                continue;
            }
            // The base is recorded once per part until it is cleared, so later layers and frames
            // keep the unanimated pose.
            if (part instanceof TransformablePart transformable && !transformable.punchy$hasDirectPoseBase()) {
                transformable.punchy$setDirectPoseBase(part.field_3657, part.field_3656, part.field_3655,
                        part.field_3654, part.field_3675, part.field_3674,
                        part.field_37938, part.field_37939, part.field_37940);
            }
            AnimationClip.BoneTrack track = bone.getValue();
            if (track.rotation() != null) {
                // Bedrock degrees; the geo's X and Y axes are flipped against the part's.
                track.rotation().sample(time, sample).mul((float) Math.PI / 180.0f * weight);
                part.field_3654 -= sample.x;
                part.field_3675 -= sample.y;
                part.field_3674 += sample.z;
            }
            if (track.position() != null) {
                // Offsets scale with weight: at weight 0.5 an offset of 2 moves the part by 1.
                track.position().sample(time, sample).mul(weight);
                part.field_3657 -= sample.x;
                part.field_3656 -= sample.y;
                part.field_3655 += sample.z;
            }
            if (track.scale() != null) {
                // Scale is blended toward 1, not toward 0: a keyed 1.5 at weight 0.5 multiplies by
                // 1.25.
                track.scale().sample(time, sample).sub(1.0f, 1.0f, 1.0f).mul(weight).add(1.0f, 1.0f, 1.0f);
                part.field_37938 *= sample.x;
                part.field_37939 *= sample.y;
                part.field_37940 *= sample.z;
            }
        }
    }

    private static float weight(Layer layer, float partialTicks) {
        // Linear between last and current tick weights; partialTicks 0 gives prevWeight.
        return layer.prevWeight + (layer.weight - layer.prevWeight) * partialTicks;
    }

    private float timeAt(Layer layer, float partialTicks) {
        // Only the playing current layer moves between ticks; fading, stopped or frozen layers
        // show their tick time.
        if (layer != current || !playing || frozen) {
            return layer.time;
        }
        float time = layer.time + partialTicks * TICK_SECONDS * layer.rate;
        // A non-looping clip is capped at its length: length 1, time 0.98, rate 1 and partialTicks
        // 0.6 give 1.01, shown as 1.0.
        return looping || layer.clip.getLength() <= 0.0f ? time : Math.min(time, layer.clip.getLength());
    }

    /** The clip's "disable_arm_tuning" effect fades the item arm tuning out as the clip blends in. */
    public float getArmTuningFactor(float partialTicks, class_1306 arm) {
        // Each owning layer with the effect lowers the factor to 1 minus its weight, and the
        // smallest wins: weight 0.667 gives 0.333.
        float factor = 1.0f;
        for (Layer layer : new Layer[] {fading, current}) {
            if (layer != null && ownsArm(layer, arm) && layer.clip.hasEffect("disable_arm_tuning", layer.time)) {
                factor = Math.min(factor, 1.0f - weight(layer, partialTicks));
            }
        }
        return factor;
    }

    public ArmPoseOwnership resolveArmPoseOwnership(class_1306 arm, float partialTicks) {
        // The current layer answers only once it has weight this frame; before that the fading
        // layer does.
        Layer layer = current != null && weight(current, partialTicks) > 0.0f ? current : fading;
        if (layer == null || !ownsArm(layer, arm)) {
            return new ArmPoseOwnership(false, false);
        }
        return new ArmPoseOwnership(true, isDualHanded(layer));
    }

    /** True while the shown clip drives both arms at its current time. */
    public boolean isDualHandedNow() {
        return current != null && playing && isDualHanded(current);
    }

    private boolean isDualHanded(Layer layer) {
        // Only a layer not limited to one arm can count as dual handed.
        return !ignoreDualHanded && layer.arm == null && layer.clip.hasEffect("dual_handed", layer.time);
    }

    public boolean hasEffect(String effect, class_1306 arm) {
        // A null arm skips the ownership check.
        return current != null && (arm == null || ownsArm(current, arm)) && current.clip.hasEffect(effect, current.time);
    }

    public boolean isPendulumDisabled(float partialTicks, class_1306 arm) {
        return current != null && weight(current, partialTicks) > 0.0f && hasEffect("disable_pendulum", arm);
    }

    /** An idle pose of a custom animation entry overlapping the arms ("compat_idle" effect). */
    public boolean isSecondaryCompatIdle() {
        return playing && hasEffect("compat_idle", null);
    }

    public PunchyTuningConfig.CustomFlags getOverlapCustomFlags() {
        return isSecondaryCompatIdle() ? PunchyTuningConfig.getCustomFlags(current.clip.getName()) : null;
    }

    private static boolean ownsArm(Layer layer, class_1306 arm) {
        // A layer limited to the other arm, or with this arm cleared, never owns it; otherwise it
        // needs at least one bone of that side.
        if ((layer.arm != null && layer.arm != arm) || layer.cleared.contains(arm)) {
            return false;
        }
        for (String bone : layer.clip.getBones().keySet()) {
            if (sideOf(bone) == arm) {
                return true;
            }
        }
        return false;
    }

    /** Bones named for a side (right_arm, item_left, itemgrip_right ...) belong to that arm. */
    static class_1306 sideOf(String bone) {
        // Right is tested first, so a name containing both words counts as right; any substring
        // match counts.
        if (bone.contains("right")) {
            return class_1306.field_6183;
        }
        if (bone.contains("left")) {
            return class_1306.field_6182;
        }
        return null;
    }
}
