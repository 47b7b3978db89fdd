// Stand-in for Minecraft's ShieldItem (intermediary class_1819): only the members the mod uses.
package net.minecraft;

public class class_1819 extends class_1792 {
}
