// Stand-in for Minecraft's MapItemSavedData (intermediary class_22): only the members the mod uses.
package net.minecraft;

public class class_22 {
}
