// Stand-in for Minecraft's ItemTransform (intermediary class_804): only the members the mod uses.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3fc;

public class class_804 {
    private final Vector3fc rotation;
    private final Vector3fc translation;
    private final Vector3fc scale;

    /** Rotation in degrees (X, Y, Z), translation in blocks, scale per axis. */
    public class_804(Vector3fc rotation, Vector3fc translation, Vector3fc scale) {
        this.rotation = rotation;
        this.translation = translation;
        this.scale = scale;
    }

    public Vector3fc comp_3747() {
        return rotation;
    }

    public Vector3fc comp_3748() {
        return translation;
    }

    public Vector3fc comp_3749() {
        return scale;
    }

    /** Translates, rotates (XYZ, degrees), then scales the pose; mirrored in X for the left hand. */
    public void method_23075(boolean leftHand, class_4587.class_4665 pose) {
        float rx = rotation.x(), ry = rotation.y(), rz = rotation.z();
        if (leftHand) {
            ry = -ry;
            rz = -rz;
        }
        float deg = (float) Math.PI / 180.0F;
        pose.translate((leftHand ? -1 : 1) * translation.x(), translation.y(), translation.z());
        pose.rotate(new Quaternionf().rotationXYZ(rx * deg, ry * deg, rz * deg));
        pose.scale(scale.x(), scale.y(), scale.z());
    }
}
