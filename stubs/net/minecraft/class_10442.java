// Stand-in for Minecraft's ItemModelResolver (intermediary class_10442): only the members the mod uses.
package net.minecraft;

import org.joml.Vector3f;

public class class_10442 {
    public void method_65597(class_10444 state, class_1799 stack, class_811 context, class_1309 entity) {
        method_65598(state, stack, context, entity == null ? null : entity.method_73183(), entity, 0);
    }

    /** Clears the state and adds one layer for a non-empty stack, with an identity display transform. */
    public void method_65598(class_10444 state, class_1799 stack, class_811 context, class_1937 level, class_11566 owner, int seed) {
        state.field_55339 = 0;
        if (stack.method_7960()) {
            return;
        }
        state.method_65601().method_67993(new class_804(new Vector3f(), new Vector3f(), new Vector3f(1.0f)));
    }
}
