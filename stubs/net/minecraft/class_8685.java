// Stand-in for Minecraft's PlayerSkin (intermediary class_8685): only the members the mod uses.
package net.minecraft;

public class class_8685 {
    private final Texture body;
    private final class_7920 model;

    public class_8685(class_2960 bodyTexture, class_7920 model) {
        this.body = new Texture(bodyTexture);
        this.model = model;
    }

    public Texture comp_1626() {
        return body;
    }

    public class_7920 comp_1629() {
        return model;
    }

    /** Stand-in for the skin's body texture asset (only its texture id is read). */
    public static class Texture {
        private final class_2960 id;

        public Texture(class_2960 id) {
            this.id = id;
        }

        public class_2960 comp_3626() {
            return id;
        }
    }
}
