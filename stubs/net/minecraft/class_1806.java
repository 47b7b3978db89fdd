// Stand-in for Minecraft's MapItem (intermediary class_1806): only the members the mod uses.
package net.minecraft;

public class class_1806 extends class_1792 {
    /** The map data the world holds for the id, or null. */
    public static class_22 method_7997(class_9209 id, class_1937 world) {
        return id == null || world == null ? null : world.maps.get(id);
    }
}
