// Stand-in for Minecraft's DataComponents (intermediary class_9334): only the members the mod uses.
package net.minecraft;

/**
 * Data component types, each known only by its name, not registered.
 */
public class class_9334 {
    public static final class_9331<class_9209> field_49646 = new class_9331<>("map_id");
    public static final class_9331<class_8053> field_49607 = new class_9331<>("trim");
    public static final class_9331<class_10192> field_54196 = new class_9331<>("equippable");
    public static final class_9331<class_12123> field_63632 = new class_9331<>("kinetic_weapon");
    public static final class_9331<class_9282> DYED_COLOR = new class_9331<>("dyed_color");
    public static final class_9331<class_4174> field_50075 = new class_9331<>("food");
}
