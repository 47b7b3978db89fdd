// Stand-in for Minecraft's ResourceManager (intermediary class_3300): only the members the mod uses.
package net.minecraft;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public interface class_3300 {
    /** The top-most pack's copy. */
    Optional<class_3298> method_14486(class_2960 id);

    /** Every pack's copy, bottom pack first. */
    List<class_3298> method_14489(class_2960 id);

    /**
     * Serves assets/<namespace>/<path> from the classpath (pack "vanilla") and then from each
     * resource-pack folder (pack "file/<folder name>"), later folders on top.
     */
    class Packs implements class_3300 {
        public final List<Path> folders;

        public Packs(List<Path> folders) {
            this.folders = List.copyOf(folders);
        }

        @Override
        public Optional<class_3298> method_14486(class_2960 id) {
            List<class_3298> all = method_14489(id);
            return all.isEmpty() ? Optional.empty() : Optional.of(all.get(all.size() - 1));
        }

        @Override
        public List<class_3298> method_14489(class_2960 id) {
            String path = "assets/" + id.method_12836() + "/" + id.method_12832();
            List<class_3298> out = new ArrayList<>();
            URL builtIn = class_3300.class.getClassLoader().getResource(path);
            if (builtIn != null) {
                out.add(new class_3298("vanilla", builtIn));
            }
            // Only unpacked folders are read in this stub, while the game also serves packs from
            // zip files.
            for (Path folder : folders) {
                Path file = folder.resolve(path);
                if (Files.isRegularFile(file)) {
                    try {
                        out.add(new class_3298("file/" + folder.getFileName(), file.toUri().toURL()));
                    } catch (MalformedURLException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            return out;
        }
    }
}
