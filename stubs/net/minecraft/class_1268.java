// Stand-in for Minecraft's InteractionHand (intermediary class_1268): only the members the mod uses.
package net.minecraft;

public enum class_1268 {
    /** Main hand. */
    field_5808,
    /** Off hand. */
    field_5810
}
