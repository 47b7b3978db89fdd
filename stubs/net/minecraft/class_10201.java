// Stand-in for Minecraft's EquipmentAssetManager (intermediary class_10201): only the members the mod uses.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class class_10201 {
    /** The equipment client infos by asset key: iron, and leather (dyeable, brown when undyed, with its overlay). */
    public Map<class_5321<class_10394>, class_10186> assets = new HashMap<>(Map.of(
        class_10394.key("iron"), humanoid(layer("iron", null)),
        class_10394.key("leather"), humanoid(layer("leather", new class_10186.class_10188(Optional.of(0xFFA06540))), layer("leather_overlay", null))));

    private static class_10186 humanoid(class_10186.class_10189... layers) {
        return new class_10186(Map.of(class_10186.class_10190.field_54125, List.of(layers)));
    }

    private static class_10186.class_10189 layer(String texture, class_10186.class_10188 dyeable) {
        return new class_10186.class_10189(class_2960.method_60655("minecraft", texture), Optional.ofNullable(dyeable), false);
    }

    public class_10186 method_64087(class_5321<class_10394> key) {
        return assets.getOrDefault(key, class_10186.EMPTY);
    }
}
