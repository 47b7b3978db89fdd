// Stand-in for Minecraft's EntitySpawnReason (intermediary class_3730): only the members the mod uses.
package net.minecraft;

public enum class_3730 {
    field_16462
}
