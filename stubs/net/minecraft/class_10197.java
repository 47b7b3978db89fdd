// Stand-in for Minecraft's EquipmentLayerRenderer (intermediary class_10197): only the members the mod uses.
package net.minecraft;

public class class_10197 {
    private final class_10201 field_54188; // equipment assets

    public class_10197(class_10201 assets) {
        this.field_54188 = assets;
    }
}
