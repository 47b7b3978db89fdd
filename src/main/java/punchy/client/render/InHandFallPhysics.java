/*
 * Keeps its own per-hand value and timestamp maps and steps them with InHandLidPhysics' easing, so
 * it moves independently of any lid while following the same curve.
 */
package punchy.client.render;

import java.util.EnumMap;

import net.minecraft.class_1268;
import net.minecraft.class_746;

/** Per-hand float of a held prop while the player falls: it follows the lid's fall target at the lid's pace. */
public final class InHandFallPhysics {
    private static final EnumMap<class_1268, Float> FLOAT = new EnumMap<>(class_1268.class);
    private static final EnumMap<class_1268, Long> LAST_UPDATE = new EnumMap<>(class_1268.class);

    public static float update(class_746 player, class_1268 hand) {
        return InHandLidPhysics.updateLid(FLOAT, LAST_UPDATE, hand, InHandLidPhysics.computeFallTarget(player));
    }
}
