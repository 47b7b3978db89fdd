// Stand-in for Minecraft's SoundSource (intermediary class_3419): only the members the mod uses.
package net.minecraft;

public enum class_3419 {
    /** BLOCKS */
    field_15245
}
