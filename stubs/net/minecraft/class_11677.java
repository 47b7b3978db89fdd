// Stand-in for Minecraft's ArmorModelSet (intermediary class_11677): only the members the mod uses.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_11677<T> {
    /** The armor model per equipment slot. */
    public Map<class_1304, T> models = new HashMap<>();

    public T method_72959(class_1304 slot) {
        return models.get(slot);
    }
}
