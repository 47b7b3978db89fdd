/*
 * Each tick drives the swim clip through ClimbStateMachine.playLayer, starts falling_in_water on
 * SWIM_HANDLER on the tick the player enters water fast, and steps a wade blend and a stroke
 * phase. The render methods blend these by partialTicks. The same wade value drives both the
 * tuning factor and the rotation, so the item tuning fades out exactly as the wade pose fades in.
 */
package punchy.client.state;

import org.joml.Matrix4f;

import net.minecraft.class_1306;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;

import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;

/**
 * The player in water: swimming plays the swim clip on the swim/ride layer, falling into water
 * plays falling_in_water once, and wading (in water on the ground) raises the arms out of the
 * water and pushes them through it in turn with each step, without the item arm tuning.
 */
public final class WalkOnWaterStateMachine {
    /**
     * Vertical speed below which entering water counts as falling in; more negative is faster
     * downward.
     */
    private static final float FALL_SPEED = -0.2f;
    private boolean wasInWater;
    private float wade, prevWade, phase, prevPhase;

    public void tick(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null) {
            return;
        }
        boolean inWater = player.method_5799();
        boolean swimming = player.method_5681() && !player.method_6101();
        ClimbStateMachine.playLayer(swimming, PunchyAnimationManager.SWIMING_CLIP, 0.5f, 3.0f);
        // Only on the entry tick, while not swimming, and only with a loaded clip: a slow step
        // into water plays nothing.
        if (inWater && !wasInWater && !swimming && player.method_18798().field_1351 < FALL_SPEED
                && PunchyAnimationManager.FALLING_IN_WATER_CLIP != null) {
            PoseHandler layer = PunchyAnimationManager.SWIM_HANDLER;
            // The layer is reset first (no active arm, dual-handed not ignored, no looping), so
            // the clip plays once.
            layer.setActiveArm(null);
            layer.setIgnoreDualHanded(false);
            layer.setLooping(false);
            layer.play(PunchyAnimationManager.FALLING_IN_WATER_CLIP, 1.0f, false);
        }
        wasInWater = inWater;
        prevWade = wade;
        prevPhase = phase;
        // Wading needs water, ground and no swimming; the blend moves with a step of 0.15.
        wade = class_3532.method_15348(wade, inWater && !swimming && player.method_24828() ? 1.0f : 0.0f, 0.15f);
        // Per unit of speed, this phase advances twice as fast as MovementStateMachine's bob (6
        // against STRIDE 3), and it also advances out of the water.
        phase += MovementStateMachine.horizontalSpeed(player) * 6.0f;
    }

    /** 0 while wading, so the arms lose their item tuning; 1 out of the water. */
    public float getRenderArmTuningFactor(float partialTicks, class_1306 arm) {
        // At a wade of 0.25, the factor is 0.75.
        return 1.0f - class_3532.method_16439(partialTicks, prevWade, wade);
    }

    public void applyRenderLocomotionToMatrix(Matrix4f world, float partialTicks, class_1306 arm) {
        float weight = class_3532.method_16439(partialTicks, prevWade, wade);
        float stroke = class_3532.method_15374(class_3532.method_16439(partialTicks, prevPhase, phase) + (arm == class_1306.field_6182 ? (float) Math.PI : 0.0f));
        // At full wade the tilt is -(10 + 8 * stroke) degrees: a stroke of 1 gives -18 and -1
        // gives -2, and the π offset puts the arms out of step.
        world.rotateX((float) Math.toRadians(-weight * (10.0f + 8.0f * stroke)));
    }
}
