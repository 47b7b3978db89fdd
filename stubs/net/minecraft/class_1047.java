// Stand-in for Minecraft's MissingTextureAtlasSprite (intermediary class_1047): only the members the mod uses.
package net.minecraft;

public class class_1047 {
    private static final class_2960 ID = class_2960.method_60655("minecraft", "missingno");

    public static class_2960 method_4539() {
        return ID;
    }
}
