// Stand-in for Minecraft's Items (intermediary class_1802): the items the mod names and a few common ones, all registered.
package net.minecraft;

public class class_1802 {
    static final class_1792 AIR = register("air", new class_1792());
    static final class_6862<class_1792> SPEARS = tag("spears");
    static final class_6862<class_1792> ARROWS = tag("arrows");
    static final class_1792 ARROW = register("arrow", new class_1792(), ARROWS);

    // Blocks with models in hand.
    public static final class_1792 field_8249 = register("piston", new class_1747(class_2246.field_10560));
    public static final class_1792 field_8105 = register("sticky_piston", new class_1747(class_2246.field_10615));
    public static final class_1792 field_8657 = register("enchanting_table", new class_1747(class_2246.field_10485));
    public static final class_1792 field_8197 = block("red_concrete");
    public static final class_1792 field_8737 = block("blue_concrete");
    public static final class_1792 field_8828 = block("slime_block");
    public static final class_1792 field_8777 = register("slime_ball", new class_1792());
    public static final class_1792 field_8833 = register("elytra", new class_1792()
        .with(class_9334.field_54196, new class_10192(class_1304.field_6174, class_10394.key("elytra"))));
    // Hot items.
    public static final class_1792 field_8187 = register("lava_bucket", new class_1792());
    public static final class_1792 field_8354 = block("magma_block");
    public static final class_1792 field_8135 = register("magma_cream", new class_1792());
    public static final class_1792 field_8894 = register("blaze_rod", new class_1792());
    public static final class_1792 field_8183 = register("blaze_powder", new class_1792());
    public static final class_1792 field_8814 = register("fire_charge", new class_1792());
    public static final class_1792 field_17346 = block("campfire");
    public static final class_1792 field_23842 = block("soul_campfire");
    // Buckets holding a creature.
    public static final class_1792 field_28354 = register("axolotl_bucket", new class_1792());
    public static final class_1792 field_8478 = register("pufferfish_bucket", new class_1792());
    public static final class_1792 field_8108 = register("salmon_bucket", new class_1792());
    public static final class_1792 field_8666 = register("cod_bucket", new class_1792());
    public static final class_1792 field_8714 = register("tropical_fish_bucket", new class_1792());
    public static final class_1792 field_37533 = register("tadpole_bucket", new class_1792());

    static {
        register("chest", new class_1747(class_2246.field_10034));
        register("trapped_chest", new class_1747(class_2246.field_10380));
        register("ender_chest", new class_1747(class_2246.field_10443));
        block("lantern");
        register("iron_sword", new class_1792());
        register("diamond_pickaxe", new class_1792());
        register("iron_axe", new class_1792());
        // Bow, crossbow, trident, shield and spyglass keep the default no-action use here, while
        // in the game each of these items reports its own use action.
        register("bow", new class_1753().useDuration(72000));
        register("crossbow", new class_1764().useDuration(28));
        register("trident", new class_1835().useDuration(72000));
        register("shield", new class_1819().useDuration(72000));
        register("spyglass", new class_5538().useDuration(1200));
        register("mace", new class_9362());
        register("goat_horn", new class_1792().useDuration(140).useAction(class_1839.field_39058));
        register("apple", new class_1792().useDuration(32).useAction(class_1839.field_8950).with(class_9334.field_50075, new class_4174()));
        register("potion", new class_1792().useDuration(32).useAction(class_1839.field_8946));
        // Every new stack starts with map id 0 here, while the game's filled map carries no id
        // until a map is made.
        register("filled_map", new class_1806().with(class_9334.field_49646, new class_9209(0)));
        register("fishing_rod", new class_1792());
        register("oak_boat", boat("oak_boat"));
        register("oak_chest_boat", boat("oak_chest_boat"));
        register("bamboo_raft", boat("bamboo_raft"));
        register("minecart", new class_1808());
        register("chest_minecart", new class_1808());
        register("tnt_minecart", new class_1808());
        register("iron_chestplate", new class_1792().with(class_9334.field_54196, new class_10192(class_1304.field_6174, class_10394.key("iron"))));
        register("leather_chestplate", new class_1792().with(class_9334.field_54196, new class_10192(class_1304.field_6174, class_10394.key("leather"))));
        // Spears: charge delay, then how long dismount, knockback and damage last (use ticks).
        register("wooden_spear", spear(15, 100, 200, 300), SPEARS);
        register("iron_spear", spear(12, 90, 180, 270), SPEARS);
    }

    @SafeVarargs
    private static class_1792 register(String id, class_1792 item, class_6862<class_1792>... tags) {
        item.holder = class_7923.field_41178.register(class_2960.method_60655("minecraft", id), item);
        // Tags are set at registration here, while in the game item tags are loaded from data
        // packs and bound later.
        for (class_6862<class_1792> tag : tags) item.holder.tags.add(tag);
        return item;
    }

    private static class_6862<class_1792> tag(String id) {
        return class_6862.method_40092(class_7924.field_41197, class_2960.method_60655("minecraft", id));
    }

    /** The block item of the block with that id (a plain block when no other helper made one). */
    private static class_1792 block(String id) {
        // An id with no known block gets a new plain block here, which registers itself, while the
        // game's block items always take a Blocks constant.
        class_2248 block = class_2248.BY_ID.get("minecraft:" + id);
        return register(id, new class_1747(block != null ? block : new class_2248("minecraft:" + id)));
    }

    private static class_1792 boat(String entityId) {
        return new class_1749(class_7923.field_41177.method_63535(class_2960.method_60655("minecraft", entityId)));
    }

    private static class_1792 spear(int delay, int dismount, int knockback, int damage) {
        return new class_1792().useDuration(72000).with(class_9334.field_63632, new class_12123(delay,
            new class_12123.class_12124(dismount), new class_12123.class_12124(knockback), new class_12123.class_12124(damage)));
    }
}
