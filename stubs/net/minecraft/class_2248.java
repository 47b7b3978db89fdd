// Stand-in for Minecraft's Block (intermediary class_2248): only the members the mod uses.
package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class class_2248 {
    /** Every block by its id, e.g. "minecraft:chest". */
    public static final Map<String, class_2248> BY_ID = new HashMap<>();
    public String id;
    /** The block tags this block is in. */
    public Set<class_6862<class_2248>> tags = new HashSet<>();
    private final class_2680 defaultState;

    public class_2248(String id) {
        this.id = id;
        this.defaultState = new class_2680(this, Map.of());
        BY_ID.put(id, this);
        // Each block registers itself when built here, while the game registers its blocks once,
        // through its block table.
        class_7923.field_41175.register(class_2960.method_12829(id), this);
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    /** A block that has a block entity, built by the given factory. */
    public static class EntityBlockBase extends class_2248 implements class_2343 {
        private final java.util.function.BiFunction<class_2338, class_2680, class_2586> factory;

        public EntityBlockBase(String id, java.util.function.BiFunction<class_2338, class_2680, class_2586> factory) {
            super(id);
            this.factory = factory;
        }

        @Override
        public class_2586 method_10123(class_2338 pos, class_2680 state) {
            return factory.apply(pos, state);
        }
    }
}
