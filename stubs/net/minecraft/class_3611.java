// Stand-in for Minecraft's Fluid (intermediary class_3611): only the type, for fluid tags.
package net.minecraft;

public class class_3611 {
}
