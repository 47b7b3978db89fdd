// Stand-in for Minecraft's Sheets (intermediary class_4722): only the members the mod uses.
package net.minecraft;

public class class_4722 {
    /** The render type for an armor trim pattern, drawn from the armor trims atlas. */
    public static class_1921 method_48480(class_2960 pattern) {
        return new class_1921("armor_trims", pattern);
    }
}
