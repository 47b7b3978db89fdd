/*
 * Turns the current pose of a camera model part into a position offset and a rotation delta, held
 * in static state that other code reads through copies. update must run before the getters. It
 * measures the part against either its explicit transform or its stored direct-pose base, then
 * converts units and axis signs. active is set only when the result differs from identity by more
 * than a small threshold.
 */
package punchy.client.render;

import net.minecraft.class_630;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import punchy.client.access.TransformablePart;

/**
 * Centralized state object for skeleton-driven camera transforms.
 *
 * Derives a camera translation+rotation delta from the camera model part
 * and exposes copies of it as plain JOML types.
 */
public final class CameraAnimationState {
    // Position scale converts model pixel units to world units.
    public static float CAMERA_POS_SCALE = 0.0625F;
    /**
     * Multiplies the Euler angles after they are remapped; 1 keeps them unchanged.
     */
    public static float CAMERA_ROT_SCALE = 1.0F;

    /**
     * Threshold for active, compared with the squared offset length and with each quaternion
     * component's distance from identity.
     */
    private static final float EPSILON = 1.0E-4F;

    private static final Quaternionf ROTATION = new Quaternionf();
    private static final Vector3f OFFSET = new Vector3f();
    private static boolean active;

    private CameraAnimationState() {
    }

    public static void clear() {
        ROTATION.identity();
        OFFSET.zero();
        active = false;
    }

    /**
     * A null part, a part that is not a TransformablePart, or a part with neither an explicit
     * transform nor a pose base clears the state.
     */
    public static void update(class_630 cameraPart) {
        if (cameraPart == null || !(cameraPart instanceof TransformablePart transformable)) {
            clear();
            return;
        }

        Matrix4f explicit = transformable.punchy$getExplicitTransform();
        if (explicit == null && !transformable.punchy$hasDirectPoseBase()) {
            clear();
            return;
        }

        if (explicit == null) {
            // Without an explicit transform, the delta is the part's position and its Z, Y, X
            // rotations minus the stored base values.
            Matrix4f anim = new Matrix4f()
                .translate(
                    cameraPart.field_3657 - transformable.punchy$getDirectPoseBaseX(),
                    cameraPart.field_3656 - transformable.punchy$getDirectPoseBaseY(),
                    cameraPart.field_3655 - transformable.punchy$getDirectPoseBaseZ()
                )
                .rotateZ(cameraPart.field_3674 - transformable.punchy$getDirectPoseBaseZRot())
                .rotateY(cameraPart.field_3675 - transformable.punchy$getDirectPoseBaseYRot())
                .rotateX(cameraPart.field_3654 - transformable.punchy$getDirectPoseBaseXRot());
            updateFromAnimationMatrix(anim);
            return;
        }

        Matrix4f base = new Matrix4f()
            .translate(cameraPart.field_3657, cameraPart.field_3656, cameraPart.field_3655)
            .rotateZ(cameraPart.field_3674)
            .rotateY(cameraPart.field_3675)
            .rotateX(cameraPart.field_3654)
            .scale(cameraPart.field_37938, cameraPart.field_37939, cameraPart.field_37940);
        // With an explicit transform, the delta is the inverse of the part's own local matrix
        // times the explicit matrix, that is, what the explicit transform adds on top of the
        // part's pose.
        Matrix4f baseInv = new Matrix4f(base).invert();
        Matrix4f anim = baseInv.mul(explicit, new Matrix4f());
        updateFromAnimationMatrix(anim);
    }

    private static void updateFromAnimationMatrix(Matrix4f anim) {
        // For example, a translation of 16 model units along X times 0.0625 gives 1, which becomes
        // -1 after the X sign flip.
        Vector3f delta = anim.getTranslation(new Vector3f()).mul(CAMERA_POS_SCALE);
        delta.x = -delta.x;

        Quaternionf rot = new Quaternionf();
        anim.getUnnormalizedRotation(rot);
        rot.normalize();
        // ZYX angles (a, b, c) become (-a, -c, -b): X is negated, Y and Z are swapped, and both
        // are then negated before scaling and rebuilding the quaternion.
        Vector3f euler = rot.getEulerAnglesZYX(new Vector3f());
        euler.x = -euler.x;
        float swap = euler.y;
        euler.y = euler.z;
        euler.z = swap;
        euler.y = -euler.y;
        euler.z = -euler.z;
        euler.mul(CAMERA_ROT_SCALE);
        rot.rotationZYX(euler.z, euler.y, euler.x);

        ROTATION.set(rot);
        OFFSET.set(delta);

        // Compares against identity, so a tiny jitter below the threshold leaves active false,
        // although OFFSET and ROTATION still hold it.
        active = delta.lengthSquared() > EPSILON
            || Math.abs(ROTATION.x) > EPSILON
            || Math.abs(ROTATION.y) > EPSILON
            || Math.abs(ROTATION.z) > EPSILON
            || Math.abs(ROTATION.w - 1.0F) > EPSILON;
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * Returns a copy, so callers cannot change the shared rotation.
     */
    public static Quaternionf rotation() {
        return new Quaternionf(ROTATION);
    }

    public static Vector3f offset() {
        return new Vector3f(OFFSET);
    }
}
