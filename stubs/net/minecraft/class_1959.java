// Stand-in for Minecraft's Biome (intermediary class_1959): only the members the mod uses.
package net.minecraft;

public class class_1959 {
}
