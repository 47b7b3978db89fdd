// Stand-in for Minecraft's ResourceKey (intermediary class_5321): only the members the mod uses.
package net.minecraft;

import java.util.Objects;

public class class_5321<T> {
    public final class_2960 registry;
    public final class_2960 location;

    /**
     * The game interns keys; this stub makes fresh ones and compares their fields instead.
     */
    public class_5321(class_2960 registry, class_2960 location) {
        this.registry = registry;
        this.location = location;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5321<?> k && k.registry.equals(registry) && k.location.equals(location);
    }

    @Override
    public int hashCode() {
        return Objects.hash(registry, location);
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
