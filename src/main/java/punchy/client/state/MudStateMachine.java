/*
 * A static tick counter, mudTicks, is the whole state. tick raises it by one while the block the
 * player stands in has the id minecraft:mud, and lowers it by one otherwise, between 0 and
 * STAGE_TICKS * MAX_STAGE = 60. getStageForArm turns the counter into a stage. A disabled setting
 * resets the counter.
 */
package punchy.client.state;

import net.minecraft.class_1306;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;
import net.minecraft.class_7923;

import punchy.config.PunchyConfig;

/**
 * Mud on the fingertips: while the player stands or walks in mud it builds up one stage every
 * 20 ticks, up to stage 3, and outside mud it wears off at the same pace. Both arms share it.
 */
public final class MudStateMachine {
    private static final class_2960 MUD = class_2960.method_60655("minecraft", "mud");
    private static final int STAGE_TICKS = 20;
    private static final int MAX_STAGE = 3;

    private static int mudTicks = 0;

    public static void tick(class_310 client) {
        class_746 player = client.field_1724;
        // With no player or no world, the counter keeps its value rather than resetting.
        if (player == null || player.method_73183() == null) return;
        if (!PunchyConfig.enableMud()) {
            // Switching mud off clears it at once instead of letting it wear off.
            mudTicks = 0;
            return;
        }
        boolean inMud = MUD.equals(class_7923.field_41175.method_10221(player.method_73183().method_8320(player.method_24515()).method_26204()));
        // Because of the cap of 60, leaving the mud after any length of stay takes at most 60
        // ticks to clear.
        mudTicks = class_3532.method_15340(mudTicks + (inMud ? 1 : -1), 0, STAGE_TICKS * MAX_STAGE);
    }

    public static int getStageForArm(class_1306 arm) {
        // Rounds up: 0 gives stage 0, 1 to 20 give 1, 21 to 40 give 2, and 41 to 60 give 3.
        return (mudTicks + STAGE_TICKS - 1) / STAGE_TICKS;
    }
}
