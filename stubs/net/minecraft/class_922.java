// Stand-in for Minecraft's LivingEntityRenderer (intermediary class_922): only the members the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_922<T, S extends class_10017, M> extends class_897<T, S> {
    protected M model;
    /** The render layers (armor and the like). */
    protected final List<Object> field_4738 = new ArrayList<>();

    protected class_922(M model) {
        this.model = model;
    }

    public M method_4038() {
        return model;
    }
}
