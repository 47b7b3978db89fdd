/*
 * Samples the sprint clip's arm-bone rotations for the first-person arms. tick advances a clip
 * clock by TICK_SECONDS times horizontal speed over SPRINT_SPEED, so at speed 0.28 the clip runs
 * at its own rate and at 0.14 at half rate. applyToMatrix reads that clock between prevTime and
 * time by partialTicks and scales the angles by MovementStateMachine's sprint blend.
 * getProceduralWeight gives MovementStateMachine's walking motion the remaining weight.
 */
package punchy.client.state;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import net.minecraft.class_1306;
import net.minecraft.class_310;
import net.minecraft.class_3532;

import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;

/**
 * Sprinting arms from the keyframes of the "sprint" clip, sampled at a time that runs with the
 * player's speed and weighted by the sprint blend; the procedural walking motion fades out as they
 * fade in.
 */
public final class KeyframeLocomotionStateMachine {
    private static final float SPRINT_SPEED = 0.28f;
    private float time, prevTime;

    public void tick(class_310 client) {
        // prevTime is copied even without a player, so the clock then stays still.
        prevTime = time;
        if (client.field_1724 != null) {
            time += PoseHandler.TICK_SECONDS * MovementStateMachine.horizontalSpeed(client.field_1724) / SPRINT_SPEED;
        }
    }

    public float getProceduralWeight(float partialTicks) {
        // Without a sprint clip, the procedural motion keeps full weight; otherwise, for example,
        // a blend of 0.25 leaves it 0.75.
        return PunchyAnimationManager.getClip("sprint") == null ? 1.0f : 1.0f - MovementStateMachine.get().getSprintBlend(partialTicks);
    }

    /** Turns the arm about its shoulder by the clip's rotation for that arm's bone. */
    public void applyToMatrix(Matrix4f world, float partialTicks, class_1306 arm, Vector3f armPivot) {
        AnimationClip clip = PunchyAnimationManager.getClip("sprint");
        float weight = MovementStateMachine.get().getSprintBlend(partialTicks);
        AnimationClip.BoneTrack track = clip == null ? null : clip.getBones().get(arm == class_1306.field_6182 ? "left_arm" : "right_arm");
        // A missing clip, track or rotation channel, a zero blend or a non-positive length leaves
        // the matrix unchanged; the length check also keeps the modulo below away from a zero
        // divisor.
        if (weight <= 0.0f || track == null || track.rotation() == null || clip.getLength() <= 0.0f) {
            return;
        }
        // The clock wraps into the clip length, and the sampled angles are taken as degrees and
        // scaled by the blend: a 30 degree keyframe at blend 0.5 turns 15 degrees.
        Vector3f rotation = track.rotation().sample(class_3532.method_16439(partialTicks, prevTime, time) % clip.getLength(), new Vector3f())
                .mul((float) Math.toRadians(weight));
        // The geo's X and Y rotation axes are flipped against the rig's, as in PoseHandler.
        world.translate(armPivot).rotateZ(rotation.z).rotateY(-rotation.y).rotateX(-rotation.x).translate(armPivot.negate());
    }
}
