// Stand-in for Minecraft's AvatarRenderState / PlayerRenderState (intermediary class_10055): only the members the mod uses.
package net.minecraft;

public class class_10055 extends class_10034 {
    public class_2960 skinTexture;
    /** The player the state was extracted from (the stand-in's held-item pass draws through it). */
    public class_742 player;
}
