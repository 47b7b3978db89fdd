// Stand-in for Minecraft's ItemModelResolver (intermediary class_10442): only the members the mod uses.
package net.minecraft;

import org.joml.Vector3f;

public class class_10442 {
    private static final class_10468 USING_ITEM = new class_10468();
    private static final class_10485 USE_DURATION = new class_10485(false);

    public void method_65597(class_10444 state, class_1799 stack, class_811 context, class_1309 entity) {
        method_65598(state, stack, context, entity == null ? null : entity.method_73183(), entity, 0);
    }

    /**
     * Clears the state and adds one layer for a non-empty stack, with an identity display transform. Its sprite is the
     * item's own, or the variant that the item's model picks while the item is in use: a bow's or crossbow's pulling
     * stage by use_duration, a trident's, shield's or goat horn's "using" look.
     */
    public void method_65598(class_10444 state, class_1799 stack, class_811 context, class_1937 level, class_11566 owner, int seed) {
        state.field_55339 = 0;
        state.displayContext = context;
        if (stack.method_7960()) {
            return;
        }
        // One flat layer whose quad uses the item's own sprite, e.g. minecraft:item/iron_sword.
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        String path = id.method_12832();
        // A fixed name table takes the place of the item model definitions that the real resolver
        // reads from assets, so other items never change sprite.
        String using = switch (path) {
            case "bow", "crossbow" -> path + "_pulling_";
            case "trident" -> "trident_throwing";
            case "shield" -> "shield_blocking";
            case "goat_horn" -> "tooting_goat_horn";
            default -> null;
        };
        class_638 clientLevel = level instanceof class_638 l ? l : null;
        if (using != null && USING_ITEM.method_65638(stack, clientLevel, owner instanceof class_1309 e ? e : null, seed, context)) {
            float pull = USE_DURATION.method_65644(stack, clientLevel, owner, seed) / (path.equals("bow") ? 20.0f : 25.0f);
            path = using.endsWith("_") ? using + (pull < 0.65f ? 0 : pull < 0.9f ? 1 : 2) : using;
        }
        class_2960 spriteId = class_2960.method_60655(id.method_12836(), "item/" + path);
        class_10444.class_10446 layer = state.method_65601();
        // An identity transform here, where the real resolver applies the model's display
        // transform for the context.
        layer.method_67993(new class_804(new Vector3f(), new Vector3f(), new Vector3f(1.0f)));
        layer.method_67992(new class_1921("item_translucent", class_2960.method_60655("minecraft", "textures/atlas/items.png")));
        layer.field_56964.add(new class_777(new class_1058(spriteId, 0.0f, 1.0f, 0.0f, 1.0f)));
    }
}
