// Stand-in for Minecraft's ClipContext (intermediary class_3959): only the members the mod uses.
package net.minecraft;

public class class_3959 {
    public final class_243 from;
    public final class_243 to;

    /**
     * Shape, fluid and entity are dropped in this stub, unlike the game, which stores them.
     */
    public class_3959(class_243 from, class_243 to, class_3960 shape, class_242 fluid, class_1297 entity) {
        this.from = from;
        this.to = to;
    }

    /** Stand-in for ClipContext$Fluid. */
    public enum class_242 {
        field_1348
    }

    /** Stand-in for ClipContext$Block. */
    public enum class_3960 {
        field_17558
    }
}
