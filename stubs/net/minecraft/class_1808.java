// Stand-in for Minecraft's MinecartItem (intermediary class_1808): only the members the mod uses.
package net.minecraft;

public class class_1808 extends class_1792 {
}
