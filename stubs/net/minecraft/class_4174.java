// Stand-in for Minecraft's FoodProperties (intermediary class_4174): only the members the mod uses.
package net.minecraft;

public class class_4174 {
}
