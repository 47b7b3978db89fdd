// Stand-in for Minecraft's UseAction (intermediary class_1839): only the members the mod uses.
package net.minecraft;

public enum class_1839 {
    /** none */
    field_8952,
    /** eat */
    field_8950,
    /** drink */
    field_8946,
    /** toot horn */
    field_39058
}
