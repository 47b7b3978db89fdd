/*
 * One shared instance, from get(), keeps each motion as a current and a previous-tick value. tick
 * copies every current value into its prev field before updating it, and the apply methods blend
 * the two by partialTicks. walk, sprint and flight move toward their targets through method_15348;
 * phase accumulates distance for the bob; the lag angles chase the view; and Spring objects carry
 * the bounce and the impact kicks. Render code applies these to a world matrix for each arm, with
 * a procedural weight that drops while the sprint clip takes over.
 */
package punchy.client.state;

import org.joml.Matrix4f;

import net.minecraft.class_1297;
import net.minecraft.class_1306;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;

import punchy.config.PunchyConfig;

/**
 * Procedural arm motion from the player's movement, stepped once per client tick and interpolated
 * by partialTicks: the walking bob and swing, jump and landing, the elytra flight pose, the lag
 * behind camera turns, and shield and spear impacts. Matrices are in the rig's pixel space, where
 * +X is the view's left, +Y down and +Z back.
 */
public final class MovementStateMachine {
    private static final MovementStateMachine INSTANCE = new MovementStateMachine();
    public static boolean APPLY_TO_ARMS = true;
    /**
     * The speed at which the walk target reaches 1; a speed of 0.1 gives a target of 0.5.
     */
    private static final float WALK_SPEED = 0.2f;
    /** Radians of bob phase per block walked. */
    private static final float STRIDE = 3.0f;
    /** Lag is kept within 20 degrees; the arms turn by this share of it. */
    private static final float MAX_LAG = 20.0f;
    private static final float LAG_SHARE = 0.4f;

    /** Jump and landing push the arms down (pixels); impacts push one arm back (pixels). */
    private final Spring bounce = new Spring(0.3f, 0.35f);
    /**
     * One spring per arm, indexed by the arm's ordinal().
     */
    private final Spring[] shield = {new Spring(0.35f, 0.4f), new Spring(0.35f, 0.4f)};
    /**
     * Stiffer and far less damped than the shield springs, so a spear kick swings back and forth
     * for longer.
     */
    private final Spring[] spear = {new Spring(0.6f, 0.12f), new Spring(0.6f, 0.12f)};
    /**
     * phase is never wrapped; it only grows with the distance moved.
     */
    private float walk, prevWalk, phase, prevPhase, sprint, prevSprint, flight, prevFlight;
    /**
     * lastYaw and lastPitch are the view angles seen on the previous tick, in degrees.
     */
    private float yawLag, prevYawLag, pitchLag, prevPitchLag, lastYaw, lastPitch;
    /**
     * The player the lag was last reset for; a different player instance resets it.
     */
    private class_746 viewer;
    private boolean wasOnGround;
    /**
     * Written only while off the ground, so on the landing call it still holds the speed from the
     * air.
     */
    private double airSpeedY;

    public static MovementStateMachine get() {
        return INSTANCE;
    }

    public void tick(class_310 client) {
        class_746 player = client.field_1724;
        // Without a player nothing steps, not even the springs.
        if (player == null) {
            return;
        }
        float speed = horizontalSpeed(player);
        boolean onGround = player.method_24828();
        prevWalk = walk;
        prevPhase = phase;
        prevSprint = sprint;
        prevFlight = flight;
        prevYawLag = yawLag;
        prevPitchLag = pitchLag;
        // A motion switched off in the settings keeps its target at rest.
        walk = class_3532.method_15348(walk, onGround && PunchyConfig.enableCustomWalk() ? Math.min(1.0f, speed / WALK_SPEED) : 0.0f, 0.25f);
        // phase advances with the real speed even in the air or with walking switched off; at
        // speed 0.2 it gains 0.6 radians per tick.
        phase += speed * STRIDE;
        // Running only: a swimming or riding player's sprint flag does not count.
        boolean running = player.method_5624() && !player.method_5681() && player.method_5854() == null;
        sprint = class_3532.method_15348(sprint, running && PunchyConfig.enableSprintArmSwing() ? 1.0f : 0.0f, 0.25f);
        // Flight uses a smaller step than walk and sprint (0.1 against 0.25), so its pose changes
        // more slowly.
        flight = class_3532.method_15348(flight, player.method_6128() && !onGround && PunchyConfig.enableElytraFlightAnimation() ? 1.0f : 0.0f, 0.1f);
        // The lagging view closes half its distance to the real one each tick.
        float yaw = player.method_36454();
        float pitch = player.method_36455();
        // A new player (joined or respawned) starts with its view as the last one, so it doesn't lag.
        if (player != viewer) {
            viewer = player;
            lastYaw = yaw;
            lastPitch = pitch;
        }
        // The yaw change is wrapped so that crossing the seam counts as a small turn: from 179 to
        // -179 gives +2, not -358. For a steady 10 degree per tick turn, the lag settles at 10,
        // since (10 + 10) * 0.5 = 10.
        yawLag = class_3532.method_15363((yawLag + wrapDegrees(yaw - lastYaw)) * 0.5f, -MAX_LAG, MAX_LAG);
        // Pitch is used unwrapped.
        pitchLag = class_3532.method_15363((pitchLag + pitch - lastPitch) * 0.5f, -MAX_LAG, MAX_LAG);
        lastYaw = yaw;
        lastPitch = pitch;
        // Kicks from this call reach bounce.v before bounce.tick below, so they show in this
        // tick's step.
        updateLegacyJumpLandingFrame(player);
        bounce.tick();
        for (int i = 0; i < 2; i++) {
            shield[i].tick();
            spear[i].tick();
        }
    }

    public void triggerSpearImpact(class_1306 arm) {
        // Adds to the spring's velocity, so quick repeated kicks add up; the spear spring's
        // position feeds Z, where positive is back.
        spear[arm.ordinal()].v += 3.0f;
    }

    public void triggerShieldBlockImpact(class_1306 arm) {
        shield[arm.ordinal()].v += 2.0f;
    }

    /**
     * The raw current-tick value, unlike the interpolated getSprintBlend.
     */
    public float getSprintBlendAlpha() {
        return sprint;
    }

    float getSprintBlend(float partialTicks) {
        return class_3532.method_16439(partialTicks, prevSprint, sprint);
    }

    public boolean isFlightPoseActive() {
        // Stays true through the whole fade-out, until flight reaches exactly 0.
        return flight > 0.0f;
    }

    public float getFlightPoseBlend() {
        return flight;
    }

    /**
     * Kicks the bounce when the player leaves or reaches the ground: taking off by its upward
     * speed, landing by the vertical speed it had in the air. It acts only on a change, so calling
     * it on every frame as well as every tick kicks once.
     */
    public void updateLegacyJumpLandingFrame(class_746 player) {
        boolean onGround = player.method_24828();
        double speedY = player.method_18798().field_1351;
        if (onGround != wasOnGround) {
            // Take-off kicks by 3 times the upward speed, landing by 3 times the size of the last
            // airborne vertical speed, each capped at a speed of 1: landing at -0.6 adds 1.8 to v,
            // and landing at -2.0 adds 3.0. Leaving the ground while moving down gives no kick.
            bounce.v += 3.0f * (float) Math.min(1.0, onGround ? Math.abs(airSpeedY) : Math.max(0.0, speedY));
        }
        if (!onGround) {
            airSpeedY = speedY;
        }
        wasOnGround = onGround;
    }

    /** Pitch lag: looking down leaves the arms a little above the view for a moment. */
    public void applyCameraLookToRoot(Matrix4f world, float partialTicks) {
        // With a pitch lag of 10, the root turns -4 degrees; rotateLocalX turns in the frame the
        // matrix maps into, not the arm's own frame.
        world.rotateLocalX((float) Math.toRadians(-LAG_SHARE * class_3532.method_16439(partialTicks, prevPitchLag, pitchLag)));
    }

    /** The walking bob, the jump bounce, the flight pose (arms out and down) and the spear shake. */
    public void applyRootSpaceMotion(Matrix4f world, float partialTicks, class_1306 arm, float proceduralWeight) {
        // Scaled by proceduralWeight, so the bob fades out as the sprint clip fades in.
        float walkBob = class_3532.method_16439(partialTicks, prevWalk, walk) * proceduralWeight;
        float bobPhase = class_3532.method_16439(partialTicks, prevPhase, phase);
        // Flight moves the left arm +2.5 px and the right arm -2.5 px on X, and both arms 2.5 px
        // down through abs(spread).
        float spread = class_3532.method_16439(partialTicks, prevFlight, flight) * (arm == class_1306.field_6182 ? 2.5f : -2.5f);
        // X sways with method_15374 of the phase and Y with the absolute method_15362 of it, each
        // at most 0.8 px at full walk; the bounce adds to Y (down) and the arm's spear spring to Z
        // (back).
        world.translate(class_3532.method_15374(bobPhase) * 0.8f * walkBob + spread,
                Math.abs(class_3532.method_15362(bobPhase)) * 0.8f * walkBob + bounce.at(partialTicks) + Math.abs(spread),
                spear[arm.ordinal()].at(partialTicks));
    }

    public void applyShieldImpactToRoot(Matrix4f world, float partialTicks, class_1306 arm) {
        // A kick of 2 moves the root 2 px back and 1 px up, since -Y is up.
        float kick = shield[arm.ordinal()].at(partialTicks);
        world.translate(0.0f, -0.5f * kick, kick);
    }

    /** The walking swing: the arms swing about the shoulder, in turn. */
    public void applyToMatrix(Matrix4f world, float partialTicks, class_1306 arm, float proceduralWeight) {
        // The left arm's phase is offset by π, which puts the two arms out of step.
        float swing = class_3532.method_15374(class_3532.method_16439(partialTicks, prevPhase, phase) + (arm == class_1306.field_6182 ? (float) Math.PI : 0.0f));
        // At most 4 degrees about X at full walk and weight.
        world.rotateX((float) Math.toRadians(4.0f * swing * class_3532.method_16439(partialTicks, prevWalk, walk) * proceduralWeight));
    }

    /** Yaw lag: turning right leaves the arms a little to the left of the view for a moment. */
    public void applyCameraYawLagToArm(Matrix4f world, float partialTicks) {
        // The same share as the pitch lag: a yaw lag of 10 turns the arms -4 degrees about the
        // outer Y axis.
        world.rotateLocalY((float) Math.toRadians(-LAG_SHARE * class_3532.method_16439(partialTicks, prevYawLag, yawLag)));
    }

    public static float horizontalSpeed(class_1297 entity) {
        class_243 velocity = entity.method_18798();
        // field_1351, which serves as the vertical speed elsewhere in this class, is left out, so
        // jumping and falling add nothing.
        return (float) Math.sqrt(velocity.field_1352 * velocity.field_1352 + velocity.field_1350 * velocity.field_1350);
    }

    private static float wrapDegrees(float degrees) {
        // Maps any angle into [-180, 180): 190 gives -170, and -190 gives 170. The % 360 result
        // lies between -360 and 360, so adding 540 makes it positive before the second modulo.
        return ((degrees % 360.0f) + 540.0f) % 360.0f - 180.0f;
    }

    /** A damped spring around 0 that kicks change the speed of, stepped once per tick. */
    private static final class Spring {
        final float stiffness;
        final float damping;
        float x, prev, v;

        Spring(float stiffness, float damping) {
            this.stiffness = stiffness;
            this.damping = damping;
        }

        /**
         * Velocity first takes the spring pull and the damping, then moves x; prev keeps the old x
         * for at(). On bounce, a kick of 3 from rest gives x = 1.95 after one tick and about 2.63
         * after two.
         */
        void tick() {
            prev = x;
            v += -stiffness * x - damping * v;
            x += v;
        }

        float at(float partialTicks) {
            // Linear between the previous and the current tick's positions, for partialTicks from
            // 0 to 1.
            return prev + (x - prev) * partialTicks;
        }
    }
}
