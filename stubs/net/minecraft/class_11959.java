// Stand-in for Minecraft's ChestRenderState (intermediary class_11959): only the members the mod uses.
package net.minecraft;

public class class_11959 extends class_11954 {
    public float field_62694; // lid openness, 0 shut to 1 open
    public float field_62695; // facing angle in degrees
}
