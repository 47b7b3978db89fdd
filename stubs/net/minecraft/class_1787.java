// Stand-in for Minecraft's FishingRodItem (intermediary class_1787): only the members the mod uses.
package net.minecraft;

public class class_1787 extends class_1792 {
}
