// Stand-in for Minecraft's SpyglassItem (intermediary class_5538): only the members the mod uses.
package net.minecraft;

public class class_5538 extends class_1792 {
}
