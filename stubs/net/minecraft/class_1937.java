// Stand-in for Minecraft's Level (intermediary class_1937): only the members the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import java.util.HashMap;
import java.util.Map;

public class class_1937 {
    /** Placed blocks; every other position is air. */
    public final Map<class_2338, class_2680> blocks = new HashMap<>();
    /** The entities in this level (players, boats, fishing hooks ...). */
    public final List<class_1297> entities = new ArrayList<>();
    /** Game time in ticks. */
    public long time;
    /** The biome everywhere in this level. */
    public class_6880<class_1959> biome = new class_6880.class_6883<>(class_2960.method_60655("minecraft", "plains"), new class_1959());
    /** Map data by id, for filled maps. */
    public final Map<class_9209, class_22> maps = new HashMap<>();

    public long method_75260() {
        return time;
    }

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    public boolean method_22347(class_2338 pos) {
        return method_8320(pos).method_26215();
    }

    public class_6880<class_1959> method_23753(class_2338 pos) {
        // One biome for every position here, while the game looks up the biome stored at the
        // position.
        return biome;
    }

    /** Walks the segment in small steps; the first non-air block is hit on the face it was entered through. */
    public class_3965 method_17742(class_3959 clip) {
        // Every non-air block stops the ray as a full cube, and only the clip's two ends are read,
        // while the game tests each block's shape.
        class_243 d = clip.to.method_1020(clip.from);
        int steps = Math.max(1, (int) Math.ceil(d.method_1033() * 64.0));
        class_2338 prev = class_2338.of(clip.from);
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            class_243 p = clip.from.method_1031(d.field_1352 * t, d.field_1351 * t, d.field_1350 * t);
            class_2338 pos = class_2338.of(p);
            if (!method_22347(pos)) {
                class_2350 side = prev.method_10263() != pos.method_10263() ? (d.field_1352 > 0 ? class_2350.field_11039 : class_2350.field_11034)
                    : prev.method_10264() != pos.method_10264() ? (d.field_1351 > 0 ? class_2350.field_11033 : class_2350.field_11036)
                    : d.field_1350 > 0 ? class_2350.field_11043 : class_2350.field_11035;
                return new class_3965(p, side, pos, false);
            }
            prev = pos;
        }
        return new class_3965(clip.to, class_2350.field_11036, class_2338.of(clip.to), true);
    }

    /** Plays the sound at the position through the client's sound manager. */
    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 source, float volume, float pitch, boolean delayed) {
        class_310.method_1551().soundManager.method_4873(new class_1113(sound.id, x, y, z));
    }
}
