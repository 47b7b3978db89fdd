// Stand-in for Minecraft's TextureAtlas (intermediary class_1059): only the members the mod uses.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1059 {
    public static final class_2960 field_17898 = class_2960.method_60655("minecraft", "textures/atlas/particles.png");

    /** Sprites by id; holds the missing sprite from the start. Callers may add more. */
    public final Map<class_2960, class_1058> sprites = new HashMap<>();

    public class_1059() {
        // The missing sprite spans the whole atlas (0..1 in u and v) here, unlike a stitched
        // Minecraft atlas.
        sprites.put(class_1047.method_4539(), new class_1058(class_1047.method_4539(), 0.0F, 1.0F, 0.0F, 1.0F));
    }

    /** The sprite, or the missing sprite when the atlas has none by that id. */
    public class_1058 method_4608(class_2960 id) {
        class_1058 sprite = sprites.get(id);
        return sprite != null ? sprite : sprites.get(class_1047.method_4539());
    }
}
