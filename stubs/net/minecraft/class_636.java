// Stand-in for Minecraft's MultiPlayerGameMode (intermediary class_636): only the members the mod uses.
package net.minecraft;

public class class_636 {
    /** Ticks of continued destroying that break a block. */
    public int breakTicks = 10;
    /** The block being destroyed (null when none) and the ticks spent on it. */
    public class_2338 destroyPos;
    public int destroyTicks;

    /** Starts destroying a non-air block. */
    public boolean method_2910(class_2338 pos, class_2350 side) {
        if (class_310.method_1551().field_1687.method_22347(pos)) {
            return false;
        }
        destroyPos = pos;
        destroyTicks = 0;
        return true;
    }

    /** Continues destroying the block; it turns to air after breakTicks. */
    public boolean method_2902(class_2338 pos, class_2350 side) {
        if (!pos.equals(destroyPos)) {
            return method_2910(pos, side);
        }
        // Breaking takes a fixed breakTicks for any block, unlike Minecraft, where the block's
        // hardness and the tool set the speed.
        if (++destroyTicks >= breakTicks) {
            class_310.method_1551().field_1687.blocks.remove(pos);
            destroyPos = null;
        }
        return true;
    }

    public void method_2925() {
        destroyPos = null;
        destroyTicks = 0;
    }
}
