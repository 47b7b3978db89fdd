// Stand-in for Minecraft's FishingHookRenderState (intermediary class_10026): only the members the mod uses.
package net.minecraft;

public class class_10026 extends class_10017 {
    /** From the hook to the hand that holds the line. */
    public class_243 field_53370 = class_243.field_1353;
}
