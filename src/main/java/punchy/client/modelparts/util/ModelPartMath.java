/*
 * Builds a part's local transform, either from an explicit matrix supplied through
 * TransformablePart or from the part's position, rotation and scale fields.
 */
package punchy.client.modelparts.util;

import net.minecraft.class_630;

import org.joml.Matrix4f;

import punchy.client.access.TransformablePart;

/** Matrix helpers for model parts. */
public final class ModelPartMath {
    /** The part's local transform in pixel units, as a fresh matrix; an explicit transform replaces it. */
    public static Matrix4f getLocalMatrix(class_630 part) {
        Matrix4f explicit = part instanceof TransformablePart transformable ? transformable.punchy$getExplicitTransform() : null;
        if (explicit != null) {
            return new Matrix4f(explicit);
        }
        // Translate, then Z, Y and X rotations, then scale: vertices are scaled first, rotated
        // about X, Y, then Z, and moved last.
        return new Matrix4f().translate(part.field_3657, part.field_3656, part.field_3655)
                .rotateZ(part.field_3674).rotateY(part.field_3675).rotateX(part.field_3654)
                .scale(part.field_37938, part.field_37939, part.field_37940);
    }
}
