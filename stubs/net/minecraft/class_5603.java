// Stand-in for Minecraft's PartPose (intermediary class_5603): only the members the mod uses.
package net.minecraft;

public class class_5603 {
    public final float x, y, z, xRot, yRot, zRot;

    protected class_5603(float x, float y, float z, float xRot, float yRot, float zRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.xRot = xRot;
        this.yRot = yRot;
        this.zRot = zRot;
    }

    /** A pose at a pivot (pixels) with rotations (radians) and scale 1. */
    public static class_5603 method_32091(float x, float y, float z, float xRot, float yRot, float zRot) {
        return new class_5603(x, y, z, xRot, yRot, zRot);
    }
}
