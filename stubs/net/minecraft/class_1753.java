// Stand-in for Minecraft's BowItem (intermediary class_1753): only the members the mod uses.
package net.minecraft;

public class class_1753 extends class_1792 {
    /** The draw strength (0..1) after drawing for the given ticks. */
    public static float method_7722(int useTicks) {
        float f = useTicks / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }
}
