// Stand-in for Minecraft's BakedQuad (intermediary class_777): only the members the mod uses.
package net.minecraft;

public class class_777 {
    private final class_1058 sprite;

    public class_777(class_1058 sprite) {
        this.sprite = sprite;
    }

    public class_1058 comp_3724() {
        return sprite;
    }
}
