// Stand-in for Minecraft's Registries keys (intermediary class_7924): only the members the mod uses.
package net.minecraft;

public class class_7924 {
    /** Items. */
    public static final class_5321<class_2378<class_1792>> field_41197 = key("item");
    /** Biomes. */
    public static final class_5321<class_2378<class_1959>> field_41236 = key("worldgen/biome");

    static <T> class_5321<class_2378<T>> key(String path) {
        return new class_5321<>(class_2960.method_60655("minecraft", "root"), class_2960.method_60655("minecraft", path));
    }
}
