// Stand-in for Minecraft's BuiltInRegistries (intermediary class_7923): only the members the mod uses.
package net.minecraft;

public class class_7923 {
    /** Items; an unknown id gives air. */
    public static final class_2378<class_1792> field_41178 = new class_2378<>(class_2960.method_60655("minecraft", "air"));
    /** Blocks. */
    public static final class_2378<class_2248> field_41175 = new class_2378<>(class_2960.method_60655("minecraft", "air"));
    /** Entity types. */
    public static final class_2378<class_1299<?>> field_41177 = new class_2378<>(null);

    /** Registers every entity type and item (their classes register themselves as they load). */
    private static boolean bootstrapped;

    static void bootstrap() {
        if (bootstrapped) return;
        bootstrapped = true;
        try {
            Class.forName("net.minecraft.class_1299", true, class_7923.class.getClassLoader());
            Class.forName("net.minecraft.class_1802", true, class_7923.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
