package punchy.client.render;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.class_7833;
import net.minecraft.class_9362;

import org.joml.Matrix4f;

/**
 * Tilts a held mace upward while the player is falling, smoothly blended per tick.
 *
 * Trigger: player holds a mace, is falling, AND current fall distance + ground distance > 5.
 */
public class MacePhysics {
    private static final MacePhysics INSTANCE = new MacePhysics();
    public static MacePhysics get() { return INSTANCE; }

    private float pitch = 0f;        // current X-rotation of the hand
    private float prevPitch = 0f;
    private float targetPitch = 0f;

    private static final float FALL_THRESHOLD = -0.15f;     // vertical velocity below which the player counts as falling
    private static final float TARGET_PITCH_UP = -50f;      // degrees mace points upward while falling
    private static final float BLEND_SPEED = 0.25f;         // smooth lerp factor per tick
    private static final double MIN_FALL_DIST = 5.0;        // minimum potential fall distance for the tilt

    // Tracks where the player started falling. NaN = not currently falling.
    private double fallStartY = Double.NaN;

    /** Call once per client tick. */
    public void tick(class_746 player) {
        // Saved before any early return so applyTo can blend from last tick's pitch; on a null
        // player pitch snaps to 0 while prevPitch keeps the old value for one frame.
        prevPitch = pitch;

        if (player == null) {
            pitch = 0f;
            targetPitch = 0f;
            fallStartY = Double.NaN;
            return;
        }

        // Falling needs vertical velocity under -0.15, not being on the ground, and method_5740
        // being false; a slow descent or a landed player resets the fall start.
        boolean falling = player.method_18798().field_1351 < FALL_THRESHOLD && !player.method_24828() && !player.method_5740();

        if (falling) {
            // The start height is taken only on the first falling tick and kept until falling
            // stops.
            if (Double.isNaN(fallStartY)) {
                fallStartY = player.method_23318();
            }
        } else {
            fallStartY = Double.NaN;
        }

        // Example: falling began at Y 100 and the player is now at 97 with ground 3 below, so 3 +
        // 3 = 6 > 5 and the mace tilts.
        double currentFallDist = Double.isNaN(fallStartY) ? 0.0 : (fallStartY - player.method_23318());
        double distToGround = getDistanceToGround(player);
        double totalPotentialFall = currentFallDist + distToGround;

        boolean holdingMace = isHoldingMace(player);
        if (holdingMace && falling && totalPotentialFall > MIN_FALL_DIST) {
            targetPitch = TARGET_PITCH_UP;
        } else {
            targetPitch = 0f;
        }

        // Each tick closes a quarter of the gap: from 0 toward -50 gives -12.5, then -21.875, then
        // about -28.9, approaching the target without reaching it exactly.
        pitch = class_3532.method_16439(BLEND_SPEED, pitch, targetPitch);
    }

    private double getDistanceToGround(class_746 player) {
        class_243 start = player.method_73189();
        class_243 end = start.method_1031(0, -20, 0);
        class_3965 result = player.method_73183().method_17742(new class_3959(start, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        // The ray reaches only 20 blocks down, so a miss counts as 20 and any open drop of that
        // depth passes the 5-block check.
        if (result.method_17783() == class_239.class_240.field_1333) {
            return 20.0;
        }
        // Height from the ray start down to the hit point.
        return start.field_1351 - result.method_17784().field_1351;
    }

    /** Apply the current tilt to a MatrixStack. Safe to call anytime in render. */
    public void applyTo(class_4587 ms, class_746 player, class_1306 arm,
                        float tickDelta) {
        // Blend between the last two tick values so the tilt moves smoothly between ticks.
        float interp = class_3532.method_16439(tickDelta, prevPitch, pitch);
        // Pitch decays toward 0 without reaching it, so anything under 0.01 degrees is treated as
        // no tilt and the rotation is skipped.
        if (player == null || Math.abs(interp) < 0.01f) return;
        if (!isArmHoldingMace(player, arm)) return;
        ms.method_22907(class_7833.field_40714.rotationDegrees(interp));
    }

    /** Apply the current tilt to a Matrix4f (for the external-animation path). */
    public void applyTo(Matrix4f mat, class_746 player, class_1306 arm, float tickDelta) {
        float interp = class_3532.method_16439(tickDelta, prevPitch, pitch);
        if (player == null || Math.abs(interp) < 0.01f) return;
        if (!isArmHoldingMace(player, arm)) return;
        mat.rotateX((float) Math.toRadians(interp));
    }

    private boolean isHoldingMace(class_746 player) {
        return player.method_6047().method_7909() instanceof class_9362 ||
               player.method_6079().method_7909() instanceof class_9362;
    }

    private boolean isArmHoldingMace(class_746 player, class_1306 arm) {
        boolean mainRight = player.method_6068() == class_1306.field_6183;
        // The arm on the main-arm side maps to the main hand, the other arm to the off hand.
        class_1268 hand = (arm == class_1306.field_6183) == mainRight ? class_1268.field_5808 : class_1268.field_5810;
        return player.method_5998(hand).method_7909() instanceof class_9362;
    }
}
