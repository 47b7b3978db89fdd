// Stand-in for Minecraft's BlockState (intermediary class_2680): only the members the mod uses.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Object> values;

    public class_2680(class_2248 block, Map<class_2769<?>, Object> values) {
        this.block = block;
        this.values = values;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_26215() {
        return block == class_2246.field_10124;
    }

    public boolean method_27852(class_2248 other) {
        return block == other;
    }

    public boolean method_26164(class_6862<class_2248> tag) {
        return block.tags.contains(tag);
    }

    /** This state with the property set to the value. */
    public <T> class_2680 method_11657(class_2769<T> property, T value) {
        // Any property is taken and a new object made each call, while the game rejects properties
        // the block lacks and reuses shared states.
        Map<class_2769<?>, Object> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return new class_2680(block, next);
    }

    @Override
    public String toString() {
        return block.id + (values.isEmpty() ? "" : values.toString());
    }
}
