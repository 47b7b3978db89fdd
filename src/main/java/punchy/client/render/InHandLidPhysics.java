package punchy.client.render;

import java.util.EnumMap;

import net.minecraft.class_1268;
import net.minecraft.class_746;

/** Lid openness of held chests (0 shut, 1 open), driven by the player's fall. */
// TODO(#8)
public final class InHandLidPhysics {
    public static float computeFallTarget(class_746 player) {
        return 0.0f;
    }

    public static float updateLid(EnumMap<class_1268, Float> openByHand, EnumMap<class_1268, Long> lastUpdateByHand, class_1268 hand, float target) {
        return 0.0f;
    }

    public static float updateLid(float current, float target, long lastUpdateNanos, long nowNanos) {
        return 0.0f;
    }
}
