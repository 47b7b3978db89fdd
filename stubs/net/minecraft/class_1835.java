// Stand-in for Minecraft's TridentItem (intermediary class_1835): only the members the mod uses.
package net.minecraft;

public class class_1835 extends class_1792 {
}
