// Stand-in for Minecraft's ClientLevel (intermediary class_638): only the members the mod uses.
package net.minecraft;

public class class_638 extends class_1937 {
}
