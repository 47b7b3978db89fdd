// Stand-in for Minecraft's ItemStack (intermediary class_1799): only the members the mod uses.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.AIR, 0);
    private final class_1792 item;
    public int count;
    /** This stack's components (a copy of the item's defaults, then changed freely). */
    public final Map<class_9331<?>, Object> components;
    /** Enchanted (draws the glint). */
    public boolean glint;

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
        this.components = new HashMap<>(item.components);
    }

    public class_1792 method_7909() { return method_7960() ? class_1802.AIR : item; }
    public boolean method_7960() { return item == class_1802.AIR || count <= 0; }
    public boolean method_31574(class_1792 other) { return method_7909() == other; }
    public boolean method_31573(class_6862<class_1792> tag) { return method_7909().method_40131().method_40220(tag); }
    /**
     * The user is ignored for a fixed duration here, while the game asks the item with both the
     * stack and the user.
     */
    public int method_7935(class_1309 user) { return method_7909().useDuration; }
    public class_1839 method_7976() { return method_7909().useAction; }
    /**
     * A plain flag here, while the game derives the glint from enchantments and the glint override
     * component.
     */
    public boolean method_7958() { return glint; }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) { return (T) components.get(type); }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.clear();
        copy.components.putAll(components);
        copy.glint = glint;
        return copy;
    }

    public static boolean method_31577(class_1799 a, class_1799 b) {
        if (a.method_7909() != b.method_7909()) return false;
        return a.method_7960() && b.method_7960() || a.components.equals(b.components) && a.glint == b.glint;
    }

    @Override
    public String toString() { return count + " " + class_7923.field_41178.method_10221(method_7909()); }
}
