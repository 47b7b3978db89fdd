// Stand-in for Minecraft's SoundEngine (intermediary class_1140): only the members the mod uses.
package net.minecraft;

public class class_1140 {
    /** Stand-in for SoundEngine$PlayResult. */
    public static class class_11518 {
    }
}
