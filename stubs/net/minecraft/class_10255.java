// Stand-in for Minecraft's AbstractBoat (intermediary class_10255): only the members the mod uses.
package net.minecraft;

public class class_10255 extends class_1297 {
    /** Left (0) and right (1) paddle moving. */
    public final boolean[] paddles = new boolean[2];

    public class_10255(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public boolean method_64491(int side) { return paddles[side]; }
}
