// Stand-in for Minecraft's GameRenderer (intermediary class_757): only the members the mod uses.
package net.minecraft;

public class class_757 {
    private final class_4184 camera = new class_4184();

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
