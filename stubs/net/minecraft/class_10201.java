// Stand-in for Minecraft's EquipmentAssetManager (intermediary class_10201): only the members the mod uses.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_10201 {
    /** The equipment client infos by asset key; set up by whoever loads the assets. */
    public Map<class_5321<class_10394>, class_10186> assets = new HashMap<>();

    public class_10186 method_64087(class_5321<class_10394> key) {
        return assets.getOrDefault(key, class_10186.EMPTY);
    }
}
