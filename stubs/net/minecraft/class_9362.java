// Stand-in for Minecraft's MaceItem (intermediary class_9362): only the members the mod uses.
package net.minecraft;

public class class_9362 extends class_1792 {
}
