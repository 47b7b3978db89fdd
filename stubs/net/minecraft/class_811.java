// Stand-in for Minecraft's ItemDisplayContext (intermediary class_811): only the members the mod uses.
package net.minecraft;

public enum class_811 {
    /** Third person, left hand. */
    field_4323,
    /** Third person, right hand. */
    field_4320,
    /** First person, left hand. */
    field_4321,
    /** First person, right hand. */
    field_4322,
    /** Fixed (item frame). */
    field_4319
}
