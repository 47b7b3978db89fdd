// Stand-in for Minecraft's MinecartRenderState (intermediary class_10045): only the members the mod uses.
package net.minecraft;

public class class_10045 extends class_10017 {
    public float yaw;
    /** The block shown inside the cart, or null for a plain cart. */
    public class_2680 displayBlockState;
}
