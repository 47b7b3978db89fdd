// Stand-in for Minecraft's SoundInstance (intermediary class_1113): only the members the mod uses.
package net.minecraft;

/**
 * Stores a fixed id and position, whereas the game's SoundInstance is an interface.
 */
public class class_1113 {
    private final class_2960 id;
    private final double x;
    private final double y;
    private final double z;

    public class_1113(class_2960 id, double x, double y, double z) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_2960 method_4775() {
        return id;
    }

    public double method_4784() {
        return x;
    }

    public double method_4779() {
        return y;
    }

    public double method_4778() {
        return z;
    }
}
