// Stand-in for Minecraft's Screen (intermediary class_437): only the members the mod uses.
package net.minecraft;

public class class_437 {
}
