// Stand-in for Minecraft's Holder (intermediary class_6880): only the members the mod uses.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public interface class_6880<T> {
    T comp_349();

    boolean method_40220(class_6862<T> tag);

    /** Stand-in for Holder$Reference: a registered value with its id and tags. */
    public static class class_6883<T> implements class_6880<T> {
        public final class_2960 id;
        private final T value;
        public final Set<class_6862<T>> tags = new HashSet<>();

        public class_6883(class_2960 id, T value) {
            this.id = id;
            this.value = value;
        }

        @Override
        public T comp_349() { return value; }

        @Override
        public boolean method_40220(class_6862<T> tag) { return tags.contains(tag); }

        @Override
        public String toString() { return "Reference{" + id + "=" + value + "}"; }
    }
}
