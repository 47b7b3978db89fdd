// Stand-in for Minecraft's Blocks (intermediary class_2246): only the blocks the mod names, plus air.
package net.minecraft;

public class class_2246 {
    /**
     * Blocks here are bare objects built from an id alone, without the registration and block
     * properties the game's Blocks gives each one.
     */
    public static final class_2248 field_10124 = new class_2248("minecraft:air");
    public static final class_2248 field_10375 = new class_2248("minecraft:tnt");
    public static final class_2248 field_10504 = new class_2248("minecraft:bookshelf");
    public static final class_2248 field_10058 = new class_2248("minecraft:red_concrete"); // debug marker
    /**
     * The plain chest is built as the abstract chest class here, while the game makes it a
     * ChestBlock, a subclass of that class.
     */
    public static final class_2248 field_10034 = new class_4739("minecraft:chest");
    public static final class_2248 field_10380 = new class_2531("minecraft:trapped_chest");
    public static final class_2248 field_10443 = new class_2336("minecraft:ender_chest");
    public static final class_2248 field_10485 = new class_2248.EntityBlockBase("minecraft:enchanting_table", class_2605::new);
    public static final class_2248 field_10560 = new class_2665("minecraft:piston");
    public static final class_2248 field_10615 = new class_2665("minecraft:sticky_piston");
    public static final class_2248 field_10379 = new class_2671("minecraft:piston_head");
    // Redstone power sources.
    public static final class_2248 field_10002 = new class_2248("minecraft:redstone_block");
    public static final class_2248 field_10523 = new class_2248("minecraft:redstone_torch");
    public static final class_2248 field_10301 = new class_2248("minecraft:redstone_wall_torch");
    public static final class_2248 field_10091 = new class_2248("minecraft:redstone_wire");
    public static final class_2248 field_10450 = new class_2248("minecraft:repeater");
    public static final class_2248 field_10377 = new class_2248("minecraft:comparator");
    public static final class_2248 field_10363 = new class_2248("minecraft:lever");
    public static final class_2248 field_10282 = new class_2248("minecraft:observer");
    public static final class_2248 field_10429 = new class_2248("minecraft:daylight_detector");
    public static final class_2248 field_22422 = new class_2248("minecraft:target");
    public static final class_2248 field_10348 = new class_2248("minecraft:tripwire_hook");
    public static final class_2248 field_10179 = new class_2248("minecraft:detector_rail");
    public static final class_2248 field_10200 = new class_2248("minecraft:light_weighted_pressure_plate");
    public static final class_2248 field_10228 = new class_2248("minecraft:heavy_weighted_pressure_plate");
    public static final class_2248 field_10312 = new class_2248("minecraft:stone_pressure_plate");
    public static final class_2248 field_27171 = new class_2248("minecraft:lightning_rod");
    public static final class_2248 field_10425 = new class_2248("minecraft:powered_rail");
    public static final class_2248 field_10025 = new class_2248("minecraft:activator_rail");
    public static final class_2248 field_10546 = new class_2248("minecraft:redstone_lamp");
    public static final class_2248 field_28108 = new class_2248("minecraft:sculk_sensor");
    public static final class_2248 field_43231 = new class_2248("minecraft:calibrated_sculk_sensor");
}
