// Stand-in for Minecraft's SoundEvents (intermediary class_3417): only the members the mod uses.
package net.minecraft;

public class class_3417 {
    public static final class_3414 field_15134 = new class_3414(class_2960.method_60655("minecraft", "block.piston.extend"));
    public static final class_3414 field_15228 = new class_3414(class_2960.method_60655("minecraft", "block.piston.contract"));
}
