// Stand-in for Minecraft's PlayerModelType (intermediary class_7920), the skin's arm model: only the members the mod uses.
package net.minecraft;

public enum class_7920 {
    /** Slim arms. */
    field_41122,
    /** Wide arms. */
    field_41123
}
