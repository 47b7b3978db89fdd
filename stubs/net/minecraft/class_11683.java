// Stand-in for Minecraft's ModelFeatureRenderer (intermediary class_11683): only the members the mod uses.
package net.minecraft;

public class class_11683 {
    /** Stand-in for ModelFeatureRenderer$CrumblingOverlay (only passed as null by the mod). */
    public static class class_11792 {
    }
}
