package punchy.client.render;

import net.minecraft.class_746;

/** Slosh of the creature in a held bucket, one instance per hand. */
// TODO(#8)
public class AxolotlPhysics {
    public void update(class_746 player) {
    }

    public float getRoll() {
        return 0.0f;
    }

    public float getLift() {
        return 0.0f;
    }
}
