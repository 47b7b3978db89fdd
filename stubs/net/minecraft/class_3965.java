// Stand-in for Minecraft's BlockHitResult (intermediary class_3965): only the members the mod uses.
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2350 side;
    private final class_2338 blockPos;

    /** A block hit, or a miss at {@code pos} when {@code miss} is set. */
    public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean miss) {
        super(pos, miss ? class_240.field_1333 : class_240.field_1332);
        this.side = side;
        this.blockPos = blockPos;
    }

    public class_2338 method_17777() {
        return blockPos;
    }

    public class_2350 method_17780() {
        return side;
    }
}
