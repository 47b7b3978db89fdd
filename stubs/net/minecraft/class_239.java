// Stand-in for Minecraft's HitResult (intermediary class_239): only the members the mod uses.
package net.minecraft;

public class class_239 {
    protected final class_243 pos;
    protected final class_240 type;

    public class_239(class_243 pos, class_240 type) {
        this.pos = pos;
        this.type = type;
    }

    public class_240 method_17783() {
        return type;
    }

    public class_243 method_17784() {
        return pos;
    }

    /** Stand-in for HitResult$Type: MISS, BLOCK, ENTITY. */
    public enum class_240 {
        field_1333,
        field_1332,
        field_1331
    }
}
