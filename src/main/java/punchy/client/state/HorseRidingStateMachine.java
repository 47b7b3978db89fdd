/*
 * Each instance owns a private PoseHandler for the mount clip, apart from the shared layers, and
 * ticks it itself; the riding loop goes through ClimbStateMachine.playLayer on the swim/ride
 * layer. tick also eases a gait weight and moves a stride phase along from the ridden entity's
 * horizontal speed, and applyToMatrix blends both per frame. The dual-handed and effect queries
 * read the shared layer only while it shows the riding clip.
 */
package punchy.client.state;

import java.util.Map;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import net.minecraft.class_1306;
import net.minecraft.class_1496;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_630;

import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;

/**
 * Riding a horse: getting on plays the "horse_mount" clip, whose camera bone moves the view; while
 * riding, the looping "horse_riding" clip holds the reins on the swim/ride layer and the horse's
 * gait bounces the arms.
 */
public final class HorseRidingStateMachine {
    private final PoseHandler mount = new PoseHandler();
    /**
     * The previous tick's result, so the mount clip starts and stops only on the tick the player
     * gets on or off.
     */
    private boolean riding;
    private float gait, prevGait, phase, prevPhase;

    public void tick(class_310 client) {
        boolean onHorse = client.field_1724 != null && client.field_1724.method_5854() instanceof class_1496;
        if (onHorse && !riding) {
            mount.play(PunchyAnimationManager.getClip("horse_mount"), 1.0f, false);
        } else if (!onHorse && riding) {
            // Getting off blends the mount clip out even when it is only partly through.
            mount.stopImmediateWithBlendOut();
        }
        riding = onHorse;
        ClimbStateMachine.playLayer(riding, ridingClip(), 1.0f, 0.0f);
        // Only this call advances the private mount handler, and it runs every tick, whether
        // riding or not.
        mount.tick(0.0f);
        // The speed is the ridden entity's, not the player's, and it is 0 when not riding, so the
        // gait eases back toward 0.
        float speed = riding ? MovementStateMachine.horizontalSpeed(client.field_1724.method_5854()) : 0.0f;
        prevGait = gait;
        prevPhase = phase;
        // The target is speed / 0.3, capped at 1: a speed of 0.15 aims the gait at 0.5, and any
        // speed from 0.3 up aims it at 1.
        gait = class_3532.method_15348(gait, Math.min(1.0f, speed / 0.3f), 0.2f);
        // The phase grows by 4 per unit of speed each tick and is never reset; only its sine is
        // read.
        phase += speed * 4.0f;
    }

    private static AnimationClip ridingClip() {
        return PunchyAnimationManager.getClip("horse_riding");
    }

    private static boolean isRidingClipShown() {
        return ridingClip() != null && PunchyAnimationManager.SWIM_HANDLER.getCurrentClip() == ridingClip();
    }

    public boolean isMountTransitionActive() {
        return mount.isPlaying();
    }

    /** Seconds into the mount clip. */
    public float getMountRenderTime(float partialTicks) {
        // Between ticks, partialTicks adds that fraction of a tick's seconds, such as half a tick
        // at 0.5; once the clip stops, the time stays at its tick value.
        return mount.getCurrentTime() + (mount.isPlaying() ? partialTicks * PoseHandler.TICK_SECONDS : 0.0f);
    }

    public boolean isDualHandedActive(float partialTicks) {
        // All three conditions must hold, so a layer left playing another clip never counts as
        // dual-handed for riding.
        return riding && isRidingClipShown() && PunchyAnimationManager.SWIM_HANDLER.isDualHandedNow();
    }

    public void applyMountCameraToPart(class_630 cameraPart, float partialTicks) {
        if (cameraPart != null) {
            // Only the bone named camera is mapped, so the clip's other bones leave this part
            // alone.
            mount.applyTransformations(Map.of("camera", cameraPart), partialTicks);
        }
    }

    /** The camera pipeline is traced while the mount clip moves the camera. */
    public boolean shouldTraceMountCameraPipeline(float partialTicks) {
        return isMountTransitionActive();
    }

    /** The gait lifts the arms and tips them about the shoulder with each stride. */
    public void applyToMatrix(Matrix4f world, float partialTicks, class_1306 arm, Vector3f armPivot) {
        float weight = class_3532.method_16439(partialTicks, prevGait, gait);
        float stride = class_3532.method_15374(class_3532.method_16439(partialTicks, prevPhase, phase));
        // Rotates about armPivot by 5 × stride × weight degrees, then moves back and shifts Y by
        // −1.5 × |stride| × weight: at stride 1 and full gait that is a 5° tilt and a shift of
        // 1.5.
        world.translate(armPivot).rotateX((float) Math.toRadians(5.0f * stride * weight))
                .translate(-armPivot.x, -armPivot.y - 1.5f * Math.abs(stride) * weight, -armPivot.z);
    }

    /** An effect of the mount clip, or of the riding clip's current time. */
    public boolean isTimelineEffectActive(String effectId, float partialTicks) {
        // Nothing is reported while not riding, even if the mount clip is still blending out.
        return riding && (mount.hasEffect(effectId, null)
                || (isRidingClipShown() && PunchyAnimationManager.SWIM_HANDLER.hasEffect(effectId, null)));
    }
}
