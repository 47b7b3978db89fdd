// Stand-in for Minecraft's FishingHook (intermediary class_1536): only the members the mod uses.
package net.minecraft;

public class class_1536 extends class_1297 {
    /** The player holding the rod. */
    public class_1657 owner;

    public class_1536(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
