// Stand-in for Minecraft's AtlasManager (intermediary class_11697): only the members the mod uses.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public class class_11697 {
    /** Atlases by atlas id (e.g. minecraft:items); one is made empty the first time it is asked for. */
    public final Map<class_2960, class_1059> atlases = new HashMap<>();

    /** The particle atlas holds the enchanting glyphs sga_a to sga_z. */
    public class_11697() {
        class_1059 particles = method_73025(class_2960.method_60655("minecraft", "particles"));
        for (char c = 'a'; c <= 'z'; c++) {
            class_2960 id = class_2960.method_60655("minecraft", "sga_" + c);
            particles.sprites.put(id, new class_1058(id, 0.0F, 1.0F, 0.0F, 1.0F));
        }
    }

    public class_1059 method_73025(class_2960 atlasId) {
        return atlases.computeIfAbsent(atlasId, id -> new class_1059());
    }

    /**
     * What the game's reload stitches from a resource pack: textures/item/** and textures/block/**
     * into minecraft:items (as ns:item/.. and ns:block/..), textures/particle/** into
     * minecraft:particles (as ns:..). Each sprite covers its whole atlas here.
     */
    public void stitch(Path pack) {
        Path assets = pack.resolve("assets");
        if (!Files.isDirectory(assets)) return;
        try (Stream<Path> files = Files.walk(assets)) {
            files.map(assets::relativize).filter(f -> f.getNameCount() > 3 && f.getName(1).toString().equals("textures") && f.toString().endsWith(".png")).forEach(f -> {
                String dir = f.getName(2).toString();
                String path = f.subpath(dir.equals("particle") ? 3 : 2, f.getNameCount()).toString().replace('\\', '/').replaceAll("\\.png$", "");
                String atlas = dir.equals("particle") ? "particles" : dir.equals("item") || dir.equals("block") ? "items" : null;
                class_2960 id = class_2960.method_60655(f.getName(0).toString(), path);
                if (atlas != null) method_73025(class_2960.method_60655("minecraft", atlas)).sprites.put(id, new class_1058(id, 0.0F, 1.0F, 0.0F, 1.0F));
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
