// Stand-in for Minecraft's AbstractBoatModel (intermediary class_10261): only the members the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class class_10261 extends class_583<class_10004> {
    private final class_630 field_54480; // left paddle
    private final class_630 field_54481; // right paddle

    /** A hull with two paddles; a chest boat also carries a chest with a lid. */
    public class_10261(boolean chest) {
        this(tree(chest));
    }

    private class_10261(class_630 root) {
        super(root);
        this.field_54480 = root.method_32086("left_paddle");
        this.field_54481 = root.method_32086("right_paddle");
    }

    private static class_630 tree(boolean chest) {
        Map<String, class_630> parts = new HashMap<>();
        parts.put("bottom", part(new HashMap<>()));
        parts.put("left_paddle", part(new HashMap<>()));
        parts.put("right_paddle", part(new HashMap<>()));
        if (chest) {
            parts.put("chest_bottom", part(new HashMap<>()));
            parts.put("chest_lid", part(new HashMap<>()));
            parts.put("chest_lock", part(new HashMap<>()));
        }
        return part(parts);
    }

    /**
     * Parts with no cubes, so nothing is drawn; the real boat model holds hull, paddle and chest
     * geometry.
     */
    private static class_630 part(Map<String, class_630> children) {
        return new class_630(new ArrayList<>(), children);
    }
}
