// Stand-in for Minecraft's BlockElementFace (intermediary class_783): only the members the mod uses.
package net.minecraft;

public class class_783 {
    /** u (0..1) of a face corner: the UVs are in pixels (0..16), turned by the rotation. */
    public static float method_67909(class_10800 uvs, class_10821 rotation, int vertex) {
        int i = (vertex + rotation.shift) % 4;
        return (i != 0 && i != 1 ? uvs.maxU : uvs.minU) / 16.0F;
    }

    /** v (0..1) of a face corner, as method_67909. */
    public static float method_67910(class_10800 uvs, class_10821 rotation, int vertex) {
        int i = (vertex + rotation.shift) % 4;
        return (i != 0 && i != 3 ? uvs.maxV : uvs.minV) / 16.0F;
    }

    /** Stand-in for BlockElementFace$UVs. */
    public static class class_10800 {
        public float minU, minV, maxU, maxV;

        public class_10800(float minU, float minV, float maxU, float maxV) {
            this.minU = minU;
            this.minV = minV;
            this.maxU = maxU;
            this.maxV = maxV;
        }
    }
}
