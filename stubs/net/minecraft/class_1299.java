// Stand-in for Minecraft's EntityType (intermediary class_1299): only the members the mod uses.
package net.minecraft;

import java.util.function.BiFunction;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> PLAYER = register("player", (type, world) -> null);
    /** The plain minecart (a wildcard, so the mod's `instanceof class_1688` pattern compiles on Java 17). */
    public static final class_1299<?> field_6096 = register("minecart", class_1688::new);

    static {
        register("chest_minecart", class_1688::new);
        register("tnt_minecart", class_1688::new);
        register("oak_boat", class_10255::new);
        register("oak_chest_boat", class_10256::new);
        register("bamboo_raft", class_10255::new);
        register("horse", class_1496::new);
    }

    private final BiFunction<class_1299<T>, class_1937, T> factory;

    public class_1299(BiFunction<class_1299<T>, class_1937, T> factory) {
        this.factory = factory;
    }

    private static <T extends class_1297> class_1299<T> register(String id, BiFunction<class_1299<T>, class_1937, T> factory) {
        class_1299<T> type = new class_1299<>(factory);
        class_7923.field_41177.register(class_2960.method_60655("minecraft", id), type);
        return type;
    }

    public T method_5883(class_1937 world, class_3730 reason) {
        return factory.apply(this, world);
    }
}
