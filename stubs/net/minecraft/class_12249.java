// Stand-in for Minecraft's RenderTypes (intermediary class_12249): only the members the mod uses.
package net.minecraft;

public class class_12249 {
    /**
     * Each call here builds a new object, while Minecraft caches these, so equal arguments give
     * the same instance.
     */
    public static class_1921 method_75966(class_2960 texture) {
        return new class_1921("armor_cutout_no_cull", texture);
    }

    public static class_1921 method_75989() {
        return new class_1921("armor_entity_glint", null);
    }

    public static class_1921 method_75994(class_2960 texture) {
        return new class_1921("entity_cutout_no_cull", texture);
    }

    public static class_1921 method_76000(class_2960 texture) {
        return new class_1921("entity_translucent", texture);
    }

    public static class_1921 method_76019() {
        return new class_1921("debug_quads", null);
    }
}
