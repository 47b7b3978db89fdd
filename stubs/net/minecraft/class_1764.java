// Stand-in for Minecraft's CrossbowItem (intermediary class_1764): only the members the mod uses.
package net.minecraft;

public class class_1764 extends class_1792 {
}
