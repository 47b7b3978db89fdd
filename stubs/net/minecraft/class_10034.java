// Stand-in for Minecraft's HumanoidRenderState (intermediary class_10034): only the members the mod uses.
package net.minecraft;

public class class_10034 extends class_10017 {
    public class_1799 field_53418 = class_1799.field_8037; // equipped chest stack
    public boolean field_53457; // baby
}
