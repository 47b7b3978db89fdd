// Stand-in for Minecraft's TagKey (intermediary class_6862): only the members the mod uses.
package net.minecraft;

import java.util.Objects;

/**
 * Each call builds a new key, unlike Minecraft, which interns equal keys.
 */
public class class_6862<T> {
    public final class_5321<? extends class_2378<T>> registry;
    public final class_2960 id;

    private class_6862(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        this.registry = registry;
        this.id = id;
    }

    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        return new class_6862<>(registry, id);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_6862<?> t && t.registry.equals(registry) && t.id.equals(id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(registry, id);
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.location + " / " + id + "]";
    }
}
