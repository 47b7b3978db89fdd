// Stand-in for Minecraft's BlockEntityRenderState (intermediary class_11954): only the members the mod uses.
package net.minecraft;

public class class_11954 {
    /** The block state of the extracted block entity; picks the renderer at submit. */
    public class_2680 blockState;
    public int field_62676; // packed light
}
