// Stand-in for Minecraft's AbstractChestBlock (intermediary class_4739), here also the plain chest: only the members the mod uses.
package net.minecraft;

import java.util.function.BiFunction;

public class class_4739 extends class_2248.EntityBlockBase {
    public class_4739(String id) {
        this(id, class_2595::new);
    }

    protected class_4739(String id, BiFunction<class_2338, class_2680, class_2586> factory) {
        super(id, factory);
    }
}
