// Stand-in for Minecraft's UseDuration (numeric item-model property) (intermediary class_10485): only the members the mod uses.
package net.minecraft;

public class class_10485 {
    /** Remaining use ticks instead of elapsed ones. */
    private final boolean field_55390;

    public class_10485(boolean remaining) {
        this.field_55390 = remaining;
    }

    /** Use ticks elapsed (or remaining) while the owner uses this stack, else 0. */
    public float method_65644(class_1799 stack, class_638 level, class_11566 owner, int seed) {
        if (!(owner instanceof class_1309 entity) || !entity.method_6115() || entity.method_6030() != stack) {
            return 0.0f;
        }
        int left = entity.method_6014();
        return field_55390 ? left : stack.method_7935(entity) - left;
    }
}
