// Stand-in for Minecraft's LightTexture (intermediary class_765): only the members the mod uses.
package net.minecraft;

public class class_765 {
    /** Raises both the block and the sky light of a packed light value to at least the emission. */
    public static int method_62228(int packedLight, int emission) {
        if (emission == 0) return packedLight;
        int sky = Math.max(packedLight >>> 20 & 15, emission);
        int block = Math.max(packedLight >>> 4 & 15, emission);
        return block << 4 | sky << 20;
    }
}
