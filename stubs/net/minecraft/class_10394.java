// Stand-in for Minecraft's EquipmentAsset (intermediary class_10394): only the type, for asset keys.
package net.minecraft;

public class class_10394 {
    /** The key of an equipment asset, e.g. "minecraft:iron". */
    public static class_5321<class_10394> key(String path) {
        return new class_5321<>(class_2960.method_60655("minecraft", "equipment_asset"), class_2960.method_60655("minecraft", path));
    }
}
