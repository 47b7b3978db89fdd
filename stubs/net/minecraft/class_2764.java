// Stand-in for Minecraft's PistonType (intermediary class_2764): only the members the mod uses.
package net.minecraft;

public enum class_2764 {
    field_12637, // DEFAULT
    field_12634 // STICKY
}
