/*
 * Sorts held stacks for the two first-person layers. resolveItemKind checks a fixed set of items,
 * then whether the item is a class_1747, then whether the stack has the class_9334.field_50075
 * component, and the first match wins; resolveArmKind only tells an empty stack apart.
 */
package punchy.client.render;

import java.util.Set;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_9334;

import punchy.client.renderer.layer.PlayerArmModelLayer;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;

/** Sorts a stack into a tuning category. */
public final class ToolKindResolver {
    /**
     * Membership goes by the item alone, so a stack of one of these six items is a creature bucket
     * whatever else it carries.
     */
    private static final Set<class_1792> CREATURE_BUCKETS = Set.of(class_1802.field_28354, class_1802.field_8478,
            class_1802.field_8108, class_1802.field_8666, class_1802.field_8714, class_1802.field_37533);

    /** Creature buckets, block items, food; anything else (an empty stack too) gets the fallback. */
    public static VanillaFirstPersonItemLayer.ToolKind resolveItemKind(class_1799 stack, VanillaFirstPersonItemLayer.ToolKind fallback) {
        // Checked first, so a listed item that is also a class_1747, or that has the component,
        // still resolves to CREATURE_BUCKET.
        if (CREATURE_BUCKETS.contains(stack.method_7909())) {
            return VanillaFirstPersonItemLayer.ToolKind.CREATURE_BUCKET;
        }
        if (stack.method_7909() instanceof class_1747) {
            return VanillaFirstPersonItemLayer.ToolKind.BLOCK;
        }
        if (stack.method_58694(class_9334.field_50075) != null) {
            return VanillaFirstPersonItemLayer.ToolKind.FOOD;
        }
        return fallback;
    }

    public static PlayerArmModelLayer.ToolKind resolveArmKind(class_1799 stack, PlayerArmModelLayer.ToolKind fallback) {
        // Every non-empty stack gets the fallback; the caller's kind is never refined here.
        return stack.method_7960() ? PlayerArmModelLayer.ToolKind.EMPTY_HAND : fallback;
    }
}
