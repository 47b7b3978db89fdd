// Stand-in for Minecraft's AtlasIds (intermediary class_10725): only the members the mod uses.
package net.minecraft;

public class class_10725 {
    public static final class_2960 field_56379 = class_2960.method_60655("minecraft", "armor_trims");
}
