// Stand-in for Minecraft's EquipmentSlot (intermediary class_1304): only the members the mod uses.
package net.minecraft;

public enum class_1304 {
    /** Main hand, off hand, feet, legs, chest, head. */
    field_6173, field_6171, field_6174
}
