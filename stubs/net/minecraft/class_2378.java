// Stand-in for Minecraft's Registry (intermediary class_2378): only the members the mod uses.
package net.minecraft;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2378<T> {
    private final Map<class_2960, class_6880.class_6883<T>> byId = new HashMap<>();
    private final Map<T, class_6880.class_6883<T>> byValue = new IdentityHashMap<>();
    /** The entry a lookup of an unknown id gives, or null. */
    private final class_2960 defaultId;

    public class_2378(class_2960 defaultId) {
        this.defaultId = defaultId;
    }

    public class_6880.class_6883<T> register(class_2960 id, T value) {
        class_6880.class_6883<T> entry = new class_6880.class_6883<>(id, value);
        // A repeated id silently replaces the entry here, while the game's registry throws.
        byId.put(id, entry);
        byValue.put(value, entry);
        return entry;
    }

    public class_2960 method_10221(T value) {
        class_7923.bootstrap();
        class_6880.class_6883<T> entry = byValue.get(value);
        // An unknown value gives null here even with a default id, while the game's defaulted
        // registries give the default id.
        return entry == null ? null : entry.id;
    }

    public T method_63535(class_2960 id) {
        class_7923.bootstrap();
        class_6880.class_6883<T> entry = byId.containsKey(id) ? byId.get(id) : byId.get(defaultId);
        return entry == null ? null : entry.comp_349();
    }

    public Optional<class_6880.class_6883<T>> method_10223(class_2960 id) {
        class_7923.bootstrap();
        return Optional.ofNullable(byId.get(id));
    }
}
