// Stand-in for Minecraft's HumanoidArmorLayer (intermediary class_970): only the members the mod uses.
package net.minecraft;

public class class_970<S, M, A> {
    private final class_11677<A> field_61804; // adult models
    private final class_11677<A> field_61805; // baby models
    private final class_10197 field_54183; // equipment renderer

    public class_970(class_11677<A> models, class_11677<A> babyModels, class_10197 equipmentRenderer) {
        this.field_61804 = models;
        this.field_61805 = babyModels;
        this.field_54183 = equipmentRenderer;
    }

    /** Whether the stack is equippable in that slot with an equipment asset to draw. */
    public static boolean method_64081(class_1799 stack, class_1304 slot) {
        class_10192 equippable = (class_10192) stack.method_58694(class_9334.field_54196);
        return equippable != null && equippable.comp_3174() == slot && equippable.comp_3176().isPresent();
    }
}
