/*
 * Static helpers: computeFallTarget turns the player's state into a target from 0 to 1, and
 * updateLid eases a stored value toward it with an exponential step that doesn't depend on frame
 * rate. The callers own the maps that keep each hand's value and time.
 */
package punchy.client.render;

import java.util.EnumMap;

import net.minecraft.class_1268;
import net.minecraft.class_746;

/** Lid openness of held chests (0 shut, 1 open), driven by the player's fall. */
public final class InHandLidPhysics {
    /** The fall speed (blocks per tick) and fall distance that open the lid fully. */
    private static final float FULL_SPEED = 0.6f;
    private static final float FULL_DISTANCE = 6.0f;

    /** 0 on the ground or without a player; in the air the larger of fall speed and fall distance, each scaled to 1. */
    public static float computeFallTarget(class_746 player) {
        if (player == null || player.method_24828()) {
            return 0.0f;
        }
        // Only downward speed counts: falling at 0.3 blocks per tick gives 0.5, while rising gives
        // a negative value that the clamp turns to 0 unless the distance term is larger.
        float speed = (float) -player.method_18798().field_1351 / FULL_SPEED;
        float distance = (float) player.field_6017 / FULL_DISTANCE;
        return Math.max(0.0f, Math.min(1.0f, Math.max(speed, distance)));
    }

    public static float updateLid(EnumMap<class_1268, Float> openByHand, EnumMap<class_1268, Long> lastUpdateByHand, class_1268 hand, float target) {
        long now = System.nanoTime();
        float open = updateLid(openByHand.getOrDefault(hand, 0.0f), target, lastUpdateByHand.getOrDefault(hand, 0L), now);
        openByHand.put(hand, open);
        lastUpdateByHand.put(hand, now);
        return open;
    }

    /** Closes half the gap to the target per 50 ms tick of real time; a step counts at most 0.1 s, so the first one (no last time) too. */
    public static float updateLid(float current, float target, long lastUpdateNanos, long nowNanos) {
        // The lower bound of 0 keeps a step from moving the value away from the target.
        float dt = Math.max(0.0f, Math.min(0.1f, (nowNanos - lastUpdateNanos) / 1.0e9f));
        // The share of the gap closed is 1 - 0.5^(dt × 20): one 50 ms tick closes half, the 0.1 s
        // cap three quarters, and dt 0 leaves current unchanged.
        return current + (target - current) * (1.0f - (float) Math.pow(0.5, dt * 20.0f));
    }
}
