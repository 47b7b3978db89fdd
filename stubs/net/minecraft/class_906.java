// Stand-in for Minecraft's FishingHookRenderer (intermediary class_906): only the members the mod uses.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_906 extends class_897<class_1536, class_10026> {
    private static final class_2960 TEXTURE = class_2960.method_60655("minecraft", "textures/entity/fishing_hook.png");

    /** The arm whose hand holds the rod: the main arm when the main hand holds it, else the other arm. */
    public static class_1306 method_65567(class_1657 player) {
        boolean mainHasRod = "fishing_rod".equals(class_7923.field_41178.method_10221(player.method_6047().method_7909()).method_12832());
        class_1306 main = player.method_6068();
        return mainHasRod ? main : main == class_1306.field_6183 ? class_1306.field_6182 : class_1306.field_6183;
    }

    @Override
    public class_10026 method_62608() {
        return new class_10026();
    }

    @Override
    public void method_62604(class_1536 hook, class_10026 state, float partialTick) {
        if (hook.owner != null) {
            // The hand angle is always 0 here; Minecraft passes the swing of the attack animation.
            state.field_53370 = method_59755(hook.owner, 0.0f, partialTick).method_1020(hook.method_73189());
        }
    }

    /** The rod tip in the world: in front of the eyes, on the holding arm's side, turned with the view. */
    public class_243 method_59755(class_1657 player, float handAngle, float partialTick) {
        float side = method_65567(player) == class_1306.field_6183 ? 1.0f : -1.0f;
        Vector3f offset = new Vector3f(-side * 0.35f, -0.45f, 0.8f)
            .rotateX(player.method_61414(partialTick) * ((float) Math.PI / 180.0f))
            .rotateY(-player.method_61415(partialTick) * ((float) Math.PI / 180.0f));
        return player.method_33571().method_1031(offset.x, offset.y, offset.z);
    }

    @Override
    public void submit(class_10026 state, class_4587 poseStack, class_11659 collector, class_12075 camera) {
        method_3974(state, poseStack, collector, camera);
    }

    /** The bobber quad, then the line from the hook to the hand. */
    public void method_3974(class_10026 state, class_4587 poseStack, class_11659 collector, class_12075 camera) {
        // This quad is not turned to face the camera, unlike Minecraft's bobber.
        collector.method_73483(poseStack, class_12249.method_75994(TEXTURE), (pose, consumer) -> {
            Matrix4f m = pose.method_23761();
            consumer.method_22918(m, -0.5f, -0.5f, 0.0f).method_22915(1.0f, 1.0f, 1.0f, 1.0f);
            consumer.method_22918(m, 0.5f, -0.5f, 0.0f).method_22915(1.0f, 1.0f, 1.0f, 1.0f);
            consumer.method_22918(m, 0.5f, 0.5f, 0.0f).method_22915(1.0f, 1.0f, 1.0f, 1.0f);
            consumer.method_22918(m, -0.5f, 0.5f, 0.0f).method_22915(1.0f, 1.0f, 1.0f, 1.0f);
        });
        class_243 to = state.field_53370;
        // The line is one straight segment here; Minecraft draws it as a sagging curve of short
        // segments.
        collector.method_73483(poseStack, class_12249.method_76019(), (pose, consumer) -> {
            Matrix4f m = pose.method_23761();
            consumer.method_22918(m, 0.0f, 0.0f, 0.0f).method_22915(0.0f, 0.0f, 0.0f, 1.0f);
            consumer.method_22918(m, (float) to.field_1352, (float) to.field_1351, (float) to.field_1350).method_22915(0.0f, 0.0f, 0.0f, 1.0f);
        });
    }
}
