// Stand-in for Minecraft's FaceInfo (intermediary class_753): only the members the mod uses.
package net.minecraft;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public class class_753 {
    // Per face (down, up, north, south, west, east) its four corners, each as 3 digits
    // x y z where 1 takes the "to" corner and 0 the "from" corner; order: top-left,
    // bottom-left, bottom-right, top-right as seen from outside.
    private static final class_753[] FACES = {
        new class_753(1, 0, 100, 101), new class_753(10, 11, 111, 110),
        new class_753(110, 100, 0, 10), new class_753(11, 1, 101, 111),
        new class_753(10, 0, 1, 11), new class_753(111, 101, 100, 110)};

    private final class_755[] corners = new class_755[4];

    private class_753(int... corners) {
        for (int i = 0; i < 4; i++) this.corners[i] = new class_755(corners[i] / 100 == 1, corners[i] / 10 % 10 == 1, corners[i] % 10 == 1);
    }

    public static class_753 method_3163(class_2350 direction) {
        int x = direction.method_10148(), y = direction.method_10164(), z = direction.method_10165();
        return FACES[y < 0 ? 0 : y > 0 ? 1 : z < 0 ? 2 : z > 0 ? 3 : x < 0 ? 4 : 5];
    }

    public class_755 method_3162(int index) {
        return corners[index];
    }

    /** Stand-in for FaceInfo$VertexInfo: which of the two box corners each axis takes. */
    public static class class_755 {
        public boolean maxX, maxY, maxZ;

        public class_755(boolean maxX, boolean maxY, boolean maxZ) {
            this.maxX = maxX;
            this.maxY = maxY;
            this.maxZ = maxZ;
        }

        public Vector3f method_76646(Vector3fc from, Vector3fc to) {
            return new Vector3f(maxX ? to.x() : from.x(), maxY ? to.y() : from.y(), maxZ ? to.z() : from.z());
        }
    }
}
