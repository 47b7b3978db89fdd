// Stand-in for Minecraft's Item (intermediary class_1792): only the members the mod uses.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1792 {
    /** Set when the item is registered (class_1802). */
    class_6880.class_6883<class_1792> holder;
    /** The components every new stack of this item starts with. */
    public final Map<class_9331<?>, Object> components = new HashMap<>();
    /** Ticks the item can be used for (0: not usable). */
    public int useDuration;
    /** How the item is used (eaten, drunk ...). */
    public class_1839 useAction = class_1839.field_8952;

    public <T> class_1792 with(class_9331<T> type, T value) {
        components.put(type, value);
        return this;
    }

    public class_1792 useDuration(int ticks) {
        useDuration = ticks;
        return this;
    }

    public class_1792 useAction(class_1839 action) {
        useAction = action;
        return this;
    }

    public class_6880.class_6883<class_1792> method_40131() { return holder; }
}
