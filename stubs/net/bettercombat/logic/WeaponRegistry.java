// Stand-in for Better Combat's WeaponRegistry: the weapon attributes of an item id, from its own small table.
package net.bettercombat.logic;

import java.util.Map;

import net.minecraft.class_2960;

public class WeaponRegistry {
    /** Item id to the kind of weapon its attributes describe. */
    static final Map<class_2960, String> ATTRIBUTES = Map.of(
        class_2960.method_60655("minecraft", "iron_sword"), "sword",
        class_2960.method_60655("minecraft", "iron_axe"), "axe",
        class_2960.method_60655("minecraft", "trident"), "spear",
        class_2960.method_60655("minecraft", "wooden_spear"), "spear",
        class_2960.method_60655("minecraft", "iron_spear"), "spear");

    /** The item's attributes, or null: not a weapon. */
    public static String getAttributes(class_2960 id) {
        // Returns a kind string; the real registry gives attribute objects loaded from data.
        return ATTRIBUTES.get(id);
    }
}
