// Stand-in for Minecraft's BoatRenderState (intermediary class_10004): only the members the mod uses.
package net.minecraft;

public class class_10004 extends class_10017 {
    public float field_53274; // yaw in degrees
}
