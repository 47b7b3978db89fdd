// Stand-in for Minecraft's DyedItemColor (intermediary class_9282): only the members the mod uses.
package net.minecraft;

public class class_9282 {
    public final int rgb;

    public class_9282(int rgb) {
        this.rgb = rgb;
    }

    /** The stack's dye as an opaque ARGB colour, or the fallback when it has none. */
    public static int method_57470(class_1799 stack, int fallback) {
        class_9282 dyed = stack.method_58694(class_9334.DYED_COLOR);
        return dyed == null ? fallback : 0xFF000000 | dyed.rgb;
    }

    @Override
    public boolean equals(Object o) { return o instanceof class_9282 d && d.rgb == rgb; }

    @Override
    public int hashCode() { return rgb; }
}
