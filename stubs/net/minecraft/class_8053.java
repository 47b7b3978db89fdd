// Stand-in for Minecraft's ArmorTrim (intermediary class_8053): only the members the mod uses.
package net.minecraft;

public class class_8053 {
    private final class_6880<class_8056> pattern;
    /** The material's asset suffix, e.g. "gold". */
    public final String material;

    public class_8053(class_6880<class_8056> pattern, String material) {
        this.pattern = pattern;
        this.material = material;
    }

    public class_6880<class_8056> comp_3180() { return pattern; }

    /** The trim sprite for the layer kind (its trim prefix) on that equipment asset. */
    public class_2960 method_67225(String layerPrefix, class_5321<class_10394> asset) {
        // Ignores the asset; Minecraft darkens the suffix when trim and armor material match.
        class_2960 p = pattern.comp_349().comp_1905();
        return class_2960.method_60655(p.method_12836(), "trims/entity/" + layerPrefix + "/" + p.method_12832() + "_" + material);
    }
}
