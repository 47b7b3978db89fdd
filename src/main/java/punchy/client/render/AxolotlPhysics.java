/*
 * Integrates three independent damped springs with semi-implicit Euler. Their velocities get
 * impulses from the difference between successive player samples: sideways and forward velocity
 * change in the player's frame, yaw and pitch turn, and vertical velocity change. All state lives
 * in the instance, so each user needs its own. update steps the springs before the getters are
 * read, and the getters clamp only what they return.
 */
package punchy.client.render;

import net.minecraft.class_243;
import net.minecraft.class_746;

/**
 * Slosh of the creature in a held bucket, one instance per hand (the slime jiggle and the pendulum
 * swing use it too): damped springs for roll, pitch and lift, kicked against each change of the
 * player's velocity and view, stepped by real time.
 */
public class AxolotlPhysics {
    /**
     * The undamped frequency is sqrt(150) ≈ 12.2 rad/s, about 1.95 Hz, and the damping ratio is 6
     * / (2 × 12.2) ≈ 0.24, so the motion rings a few times before settling.
     */
    private static final float STIFFNESS = 150.0f;
    private static final float DAMPING = 6.0f;
    /** Spring speed per block-per-tick of velocity change (angles, lift) and per degree of turn. */
    private static final float ANGLE_KICK = 36.0f;
    private static final float LIFT_KICK = 4.5f;
    private static final float TURN_KICK = 0.12f;

    private float roll, rollVel, pitch, pitchVel, lift, liftVel;
    private long lastNanos;
    private class_243 lastVelocity;
    private float lastYaw, lastPitch;

    /** Safe to call several times a frame: a repeat sees no change and no elapsed time. */
    public void update(class_746 player) {
        long now = System.nanoTime();
        // The first call has dt 0; longer gaps count as 0.1 s, so a stall gives one bounded step
        // instead of a huge one.
        float dt = lastNanos == 0L ? 0.0f : Math.min(0.1f, (now - lastNanos) / 1.0e9f);
        lastNanos = now;
        if (player != null) {
            class_243 v = player.method_18798();
            if (lastVelocity != null) {
                double yaw = Math.toRadians(player.method_36454());
                double dx = v.field_1352 - lastVelocity.field_1352;
                double dz = v.field_1350 - lastVelocity.field_1350;
                // Velocity change in the player's frame: to the right, forward.
                float side = (float) (-dx * Math.cos(yaw) - dz * Math.sin(yaw));
                float forward = (float) (-dx * Math.sin(yaw) + dz * Math.cos(yaw));
                // Wraps the yaw change into [-180, 180): turning from 350 to 10 gives (-340 % 360
                // + 540) % 360 - 180 = 20.
                float turn = ((player.method_36454() - lastYaw) % 360.0f + 540.0f) % 360.0f - 180.0f;
                rollVel += side * ANGLE_KICK + turn * TURN_KICK;
                pitchVel += forward * ANGLE_KICK + (player.method_36455() - lastPitch) * TURN_KICK;
                // Starting to fall lifts the contents, landing presses them down.
                liftVel -= (float) (v.field_1351 - lastVelocity.field_1351) * LIFT_KICK;
            }
            lastVelocity = v;
            lastYaw = player.method_36454();
            lastPitch = player.method_36455();
        }
        // Velocities update first and positions then use the new velocities, which is the
        // semi-implicit Euler order.
        rollVel -= (STIFFNESS * roll + DAMPING * rollVel) * dt;
        pitchVel -= (STIFFNESS * pitch + DAMPING * pitchVel) * dt;
        liftVel -= (STIFFNESS * lift + DAMPING * liftVel) * dt;
        roll += rollVel * dt;
        pitch += pitchVel * dt;
        lift += liftVel * dt;
    }

    /** Radians, at most 0.8 either way. */
    public float getRoll() {
        // Only the returned value is clamped; roll itself can go past 0.8 and spring back from
        // there.
        return Math.max(-0.8f, Math.min(0.8f, roll));
    }

    float getPitch() {
        return Math.max(-0.8f, Math.min(0.8f, pitch));
    }

    /** Blocks, at most 0.15 either way. */
    public float getLift() {
        return Math.max(-0.15f, Math.min(0.15f, lift));
    }
}
