package punchy.client.modelparts.util;

import net.minecraft.class_630;

import org.joml.Matrix4f;

/** Matrix helpers for model parts. */
// TODO(#9)
public final class ModelPartMath {
    /** The part's local transform in pixel units, as a fresh matrix. */
    public static Matrix4f getLocalMatrix(class_630 part) {
        return new Matrix4f();
    }
}
