// Stand-in for Minecraft's EntityModelSet (intermediary class_5599): only the members the mod uses.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class class_5599 {
    /** A shared set for stand-in renderers made outside a client. */
    public static final class_5599 INSTANCE = new class_5599();

    /** Builders of a fresh root part per layer; the two player layers are there from the start. */
    public Map<class_5601, Supplier<class_630>> layers = new HashMap<>();

    public class_5599() {
        // Only the two player layers exist in this stub, so baking any other layer throws; the
        // game's set holds every layer.
        layers.put(class_5602.field_27577, () -> humanoid(0.0F, false, true));
        layers.put(class_5602.field_27581, () -> humanoid(0.0F, true, true));
    }

    public class_630 method_32072(class_5601 layer) {
        Supplier<class_630> builder = layers.get(layer);
        if (builder == null) throw new IllegalArgumentException("No model for layer " + layer);
        return builder.get();
    }

    /** The chest armor model, inflated by 1 pixel. The stand-in has no baby mesh, so baby gets the same. */
    public class_11677<class_572<class_10034>> armorModels(boolean baby) {
        class_11677<class_572<class_10034>> set = new class_11677<>();
        set.models.put(class_1304.field_6174, new class_572<>(humanoid(1.0F, false, false)));
        return set;
    }

    // The humanoid mesh, inflated by grow: pivots and boxes in pixels. The head carries the hat;
    // a player's body and limbs carry their outer layer (jacket, sleeves, pants) as a child.
    private static class_630 humanoid(float grow, boolean slim, boolean player) {
        Map<String, class_630> parts = new LinkedHashMap<>();
        float armWidth = slim ? 3.0F : 4.0F, armY = slim ? 2.5F : 2.0F;
        parts.put("head", part(0, 0, 0, -4, -8, -4, 8, 8, 8, grow, "hat", grow + 0.5F));
        parts.put("body", part(0, 0, 0, -4, 0, -2, 8, 12, 4, grow, player ? "jacket" : null, 0.25F));
        parts.put("right_arm", part(-5, armY, 0, slim ? -2 : -3, -2, -2, armWidth, 12, 4, grow, player ? "right_sleeve" : null, 0.25F));
        parts.put("left_arm", part(5, armY, 0, -1, -2, -2, armWidth, 12, 4, grow, player ? "left_sleeve" : null, 0.25F));
        parts.put("right_leg", part(-1.9F, 12, 0, -2, 0, -2, 4, 12, 4, grow, player ? "right_pants" : null, 0.25F));
        parts.put("left_leg", part(1.9F, 12, 0, -2, 0, -2, 4, 12, 4, grow, player ? "left_pants" : null, 0.25F));
        return new class_630(List.of(), parts);
    }

    private static class_630 part(float px, float py, float pz, float x, float y, float z, float w, float h, float d,
                                  float grow, String layer, float layerGrow) {
        Map<String, class_630> children = new LinkedHashMap<>();
        if (layer != null) children.put(layer, new class_630(List.of(box(x, y, z, w, h, d, layerGrow)), new LinkedHashMap<>()));
        class_630 part = new class_630(List.of(box(x, y, z, w, h, d, grow)), children);
        part.method_41924(class_5603.method_32091(px, py, pz, 0.0F, 0.0F, 0.0F));
        part.method_41923();
        return part;
    }

    private static class_630.class_628 box(float x, float y, float z, float w, float h, float d, float grow) {
        return new class_630.class_628(x - grow, y - grow, z - grow, x + w + grow, y + h + grow, z + d + grow);
    }
}
