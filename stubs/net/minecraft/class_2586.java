// Stand-in for Minecraft's BlockEntity (intermediary class_2586): only the members the mod uses.
package net.minecraft;

public class class_2586 {
    private final class_2338 pos;
    public class_2680 state;

    public class_2586(class_2338 pos, class_2680 state) {
        this.pos = pos;
        this.state = state;
    }

    public class_2338 method_11016() {
        return pos;
    }

    /**
     * Empty here, while the game stores the world on the block entity.
     */
    public void method_31662(class_1937 world) {
    }
}
