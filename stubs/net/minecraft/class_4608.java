// Stand-in for Minecraft's OverlayTexture (intermediary class_4608): only the members the mod uses.
package net.minecraft;

public class class_4608 {
    /** No overlay: u 0, v 10 packed as u | v << 16. */
    public static final int field_21444 = 10 << 16;
}
