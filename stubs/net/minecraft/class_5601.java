// Stand-in for Minecraft's ModelLayerLocation (intermediary class_5601): only the members the mod uses.
package net.minecraft;

public class class_5601 {
    public class_2960 model;
    public String layer;

    public class_5601(class_2960 model, String layer) {
        this.model = model;
        this.layer = layer;
    }

    @Override
    public String toString() {
        return model + "#" + layer;
    }
}
