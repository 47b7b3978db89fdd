// Stand-in for Minecraft's Quadrant (intermediary class_10821): only the members the mod uses.
package net.minecraft;

public class class_10821 {
    /** Quarter turns, 0..3. */
    public int shift;

    public class_10821(int shift) {
        this.shift = shift;
    }

    /** Parses a rotation in degrees; only multiples of 90 are allowed. */
    public static class_10821 method_68064(int degrees) {
        int d = Math.floorMod(degrees, 360);
        // Minecraft throws JsonParseException here and returns shared enum constants; this throws
        // IllegalArgumentException and builds a new object per call.
        if (d % 90 != 0) throw new IllegalArgumentException("Invalid rotation " + degrees + " found, only 0/90/180/270 allowed");
        return new class_10821(d / 90);
    }
}
