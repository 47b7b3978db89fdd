// Stand-in for Minecraft's PoseStack (intermediary class_4587): only the members the mod uses.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.addLast(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    public void method_22903() {
        class_4665 last = stack.getLast();
        stack.addLast(new class_4665(new Matrix4f(last.pose), new Matrix3f(last.normal)));
    }

    public void method_22909() {
        stack.removeLast();
    }

    public class_4665 method_23760() {
        return stack.getLast();
    }

    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    public void method_46416(float x, float y, float z) {
        stack.getLast().translate(x, y, z);
    }

    public void method_22905(float x, float y, float z) {
        stack.getLast().scale(x, y, z);
    }

    public void method_22907(Quaternionf rotation) {
        stack.getLast().rotate(rotation);
    }

    public void method_34425(Matrix4f matrix) {
        stack.getLast().mul(matrix);
    }

    /** Stand-in for PoseStack$Pose: the position matrix and the normal matrix. */
    public static class class_4665 {
        final Matrix4f pose;
        final Matrix3f normal;

        class_4665(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f method_23761() {
            return pose;
        }

        public Matrix3f method_23762() {
            return normal;
        }

        void translate(float x, float y, float z) {
            pose.translate(x, y, z);
        }

        void rotate(Quaternionf rotation) {
            pose.rotate(rotation);
            normal.rotate(rotation);
        }

        void scale(float x, float y, float z) {
            pose.scale(x, y, z);
            if (Math.abs(x) == Math.abs(y) && Math.abs(y) == Math.abs(z)) {
                // A uniform scale only flips the normals when it is negative.
                if (x < 0.0F || y < 0.0F || z < 0.0F) normal.scale(Math.signum(x), Math.signum(y), Math.signum(z));
            } else {
                // The game's Pose also marks its normals as untrusted after a non-uniform scale so
                // they get renormalized later; this stub keeps no such flag.
                normal.scale(1.0F / x, 1.0F / y, 1.0F / z);
            }
        }

        void mul(Matrix4f matrix) {
            pose.mul(matrix);
            normal.mul(new Matrix3f(matrix).invert().transpose());
        }
    }
}
