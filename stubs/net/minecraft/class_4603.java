// Stand-in for Minecraft's ScreenEffectRenderer (intermediary class_4603): only the members the mod uses.
package net.minecraft;

public class class_4603 {
    private final class_4597 buffer;

    public class_4603(class_4597 buffer) {
        this.buffer = buffer;
    }

    /** Screen overlays; a burning player gets the fire overlay. */
    public void method_23067(boolean sleeping, float partialTick, class_11659 collector) {
        // Only the fire overlay is drawn in this stub; the game also draws the in-wall and
        // underwater overlays.
        class_746 player = class_310.method_1551().field_1724;
        if (player != null && player.method_5809()) {
            method_23070(new class_4587(), buffer, null);
        }
    }

    /** The fire overlay. */
    public static void method_23070(class_4587 poseStack, class_4597 buffer, class_1058 sprite) {
        ((standin.render.Recorder) buffer).overlay("fire");
    }
}
