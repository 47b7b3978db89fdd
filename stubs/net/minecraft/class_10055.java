// Stand-in for Minecraft's AvatarRenderState / PlayerRenderState (intermediary class_10055): only the members the mod uses.
package net.minecraft;

public class class_10055 extends class_10034 {
    public class_2960 skinTexture;
}
