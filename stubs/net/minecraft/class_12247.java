// Stand-in for Minecraft's RenderSetup (intermediary class_12247): only the members the mod uses.
package net.minecraft;

public class class_12247 {
}
