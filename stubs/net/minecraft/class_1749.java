// Stand-in for Minecraft's BoatItem (intermediary class_1749): only the members the mod uses.
package net.minecraft;

public class class_1749 extends class_1792 {
    /** The boat entity type it places. */
    private final class_1299<?> field_54469;

    public class_1749(class_1299<?> type) {
        this.field_54469 = type;
    }
}
