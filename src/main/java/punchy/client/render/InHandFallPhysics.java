package punchy.client.render;

import net.minecraft.class_1268;
import net.minecraft.class_746;

/** Per-hand float of a held prop while the player falls. */
// TODO(#8)
public final class InHandFallPhysics {
    public static float update(class_746 player, class_1268 hand) {
        return 0.0f;
    }
}
