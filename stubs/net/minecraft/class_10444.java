// Stand-in for Minecraft's ItemStackRenderState (intermediary class_10444): only the members the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.joml.Vector3fc;

public class class_10444 {
    /** The layers; the first field_55339 of them are active. */
    public class_10446[] field_55340 = new class_10446[0];
    public int field_55339;

    /** Stand-in: the display context the state was resolved for. */
    public class_811 displayContext;

    public class_10444() {
    }

    /** Submits each active layer: its transform, centred, then its quads or its special renderer. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void submit(class_4587 poseStack, class_11659 collector, int light, int overlay, int outlineColor) {
        boolean left = displayContext == class_811.field_4321 || displayContext == class_811.field_4323;
        for (int i = 0; i < field_55339; i++) {
            class_10446 layer = field_55340[i];
            poseStack.method_22903();
            if (layer.field_56967 != null) {
                layer.field_56967.method_23075(left, poseStack.method_23760());
            }
            poseStack.method_46416(-0.5f, -0.5f, -0.5f);
            // A special renderer is always told the item has no foil here, unlike Minecraft, which
            // passes whether the layer's foil type is set.
            if (layer.specialRenderer != null) {
                ((class_10515) layer.specialRenderer).method_65694(layer.specialArgument, displayContext, poseStack, collector, light, overlay, false, outlineColor);
            } else {
                collector.method_73480(poseStack, displayContext, light, overlay, outlineColor, layer.field_55349, layer.field_56964, layer.field_55347, layer.field_55348);
            }
            poseStack.method_22909();
        }
    }

    /** Appends a fresh layer and returns it. */
    public class_10446 method_65601() {
        if (field_55339 == field_55340.length) {
            field_55340 = Arrays.copyOf(field_55340, field_55339 + 1);
        }
        // A new layer object is made on every call here, while Minecraft hands out layer objects
        // already kept in the array from earlier use.
        class_10446 layer = new class_10446();
        field_55340[field_55339++] = layer;
        return layer;
    }

    /** Stand-in for ItemStackRenderState$FoilType (its constants are not used). */
    public enum class_10445 {
    }

    /** Stand-in for ItemStackRenderState$LayerRenderState. */
    public static class class_10446 {
        public class_1921 field_55347;
        public class_10445 field_55348;
        public List<class_777> field_56964 = new ArrayList<>();
        public int[] field_55349 = new int[0];
        public class_804 field_56967;
        public boolean field_56965;
        public class_1058 field_56966;
        public Supplier<Vector3fc[]> field_56968;
        /** The special renderer and its argument, when set. */
        public class_10515<?> specialRenderer;
        public Object specialArgument;

        public List<class_777> method_67997() {
            return field_56964;
        }

        public void method_67992(class_1921 renderType) {
            field_55347 = renderType;
        }

        public void method_65615(class_10445 foil) {
            field_55348 = foil;
        }

        public void method_67993(class_804 transform) {
            field_56967 = transform;
        }

        public void method_67996(boolean usesBlockLight) {
            field_56965 = usesBlockLight;
        }

        public void method_67994(class_1058 particle) {
            field_56966 = particle;
        }

        public void method_67995(Supplier<Vector3fc[]> extents) {
            field_56968 = extents;
        }

        /** A zeroed tint array of that size, kept by the layer. */
        public int[] method_65613(int size) {
            return field_55349 = new int[size];
        }

        public <T> void method_65617(class_10515<T> renderer, T argument) {
            specialRenderer = renderer;
            specialArgument = argument;
        }
    }
}
