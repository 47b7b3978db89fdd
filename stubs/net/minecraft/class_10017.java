// Stand-in for Minecraft's EntityRenderState (intermediary class_10017): only the members the mod uses.
package net.minecraft;

public class class_10017 {
    public float field_53329; // width
    public float field_53330; // height
    public int field_61820; // packed light
    public int field_61821; // outline colour
    /** The renderer that extracted this state; the dispatcher's submit hands the state back to it. */
    public class_897<?, ?> renderer;
}
