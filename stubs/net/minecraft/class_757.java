// Stand-in for Minecraft's GameRenderer (intermediary class_757): only the members the mod uses.
package net.minecraft;

import standin.render.Recorder;

public class class_757 {
    /** Full sky and block light. */
    private static final int FULL_BRIGHT = 15728880;
    private final class_4184 camera = new class_4184();
    public final class_759 itemInHandRenderer = new class_759();
    /** The options' view bobbing. */
    public boolean bobView = true;

    /**
     * One frame at that partial tick (the render tick counter gives it too): the camera, the level's entities (not
     * the camera's own player in first person), then in first person the hands after the view bob, then the screen
     * effects and the open screen.
     */
    public void renderFrame(float partialTick, Recorder collector) {
        class_310 mc = class_310.method_1551();
        mc.method_61966().partialTick = partialTick;
        boolean firstPerson = mc.field_1690.method_31044().method_31034();
        camera.method_19321(mc.field_1687, mc.method_1560(), !firstPerson, false, partialTick);
        class_243 eye = camera.method_71156();
        for (class_1297 entity : mc.field_1687.entities) {
            if (firstPerson && entity == mc.method_1560()) {
                continue;
            }
            class_10017 state = mc.method_1561().method_72977(entity, partialTick);
            if (state != null) {
                mc.method_1561().method_72976(state, new class_12075(), entity.method_23317() - eye.field_1352,
                        entity.method_23318() - eye.field_1351, entity.method_23321() - eye.field_1350, new class_4587(), collector);
            }
        }
        if (firstPerson) {
            class_4587 hands = new class_4587();
            if (bobView) {
                method_3186(hands, partialTick);
            }
            // Hands always get full light here, unlike Minecraft, which passes the packed light at
            // the player's position.
            itemInHandRenderer.method_22976(partialTick, hands, collector, mc.field_1724, FULL_BRIGHT);
        }
        new class_4603(collector).method_23067(false, partialTick, collector);
        if (mc.field_1755 != null) {
            collector.overlay("screen " + mc.field_1755);
        }
    }

    public class_4184 method_19418() {
        return camera;
    }

    /** View bob from the camera player's walk distance and bob amount. */
    public void method_3186(class_4587 poseStack, float partialTick) {
        if (!(class_310.method_1551().method_1560() instanceof class_742 player)) {
            return;
        }
        class_11902 avatar = player.method_74192();
        float phase = avatar.method_74205(partialTick) * (float) Math.PI;
        float bob = avatar.method_74204(partialTick);
        float sin = (float) Math.sin(phase);
        float cos = (float) Math.cos(phase);
        poseStack.method_46416(sin * bob * 0.5f, -Math.abs(cos * bob), 0.0f);
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(sin * bob * 3.0f));
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(Math.abs((float) Math.cos(phase - 0.2f) * bob) * 5.0f));
    }
}
