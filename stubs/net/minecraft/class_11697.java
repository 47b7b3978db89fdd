// Stand-in for Minecraft's AtlasManager (intermediary class_11697): only the members the mod uses.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_11697 {
    /** Atlases by atlas id (e.g. minecraft:items); one is made empty the first time it is asked for. */
    public final Map<class_2960, class_1059> atlases = new HashMap<>();

    public class_1059 method_73025(class_2960 atlasId) {
        return atlases.computeIfAbsent(atlasId, id -> new class_1059());
    }
}
