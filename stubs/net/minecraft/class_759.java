// Stand-in for Minecraft's ItemInHandRenderer (intermediary class_759): only the members the mod uses.
package net.minecraft;

public class class_759 {
    /** Renders both hands, each with its own stack. */
    public void method_22976(float partialTick, class_4587 poseStack, class_11659 collector, class_746 player, int light) {
        float pitch = player.method_61414(partialTick);
        // Swing and equip progress are always 0 here, unlike Minecraft, which takes them from the
        // player's attack and equip animations.
        method_3228(player, partialTick, pitch, class_1268.field_5808, 0.0f, player.method_5998(class_1268.field_5808), 0.0f, poseStack, collector, light);
        method_3228(player, partialTick, pitch, class_1268.field_5810, 0.0f, player.method_5998(class_1268.field_5810), 0.0f, poseStack, collector, light);
    }

    /** An empty main hand shows the bare arm; a held stack is drawn as an item. */
    public void method_3228(class_742 player, float partialTick, float pitch, class_1268 hand, float swingProgress, class_1799 stack,
                            float equipProgress, class_4587 poseStack, class_11659 collector, int light) {
        boolean right = (hand == class_1268.field_5808) == (player.method_6068() == class_1306.field_6183);
        class_1306 arm = right ? class_1306.field_6183 : class_1306.field_6182;
        if (stack.method_7960()) {
            if (hand == class_1268.field_5808) {
                this.method_3219(poseStack, collector, light, equipProgress, swingProgress, arm);
            }
            return;
        }
        // Every non-empty stack is drawn as a plain item with no arm pose, unlike Minecraft, which
        // moves it by equip and swing and treats maps and some other items apart.
        this.method_3233(player, stack, right ? class_811.field_4322 : class_811.field_4321, poseStack, collector, light);
    }

    /** Resolves the stack's item render state. */
    public void method_3233(class_1309 entity, class_1799 stack, class_811 context, class_4587 poseStack, class_11659 collector, int light) {
        if (stack.method_7960()) {
            return;
        }
        class_10444 state = new class_10444();
        class_310.method_1551().method_65386().method_65597(state, stack, context, entity);
        state.submit(poseStack, collector, light, class_4608.field_21444, 0);
    }

    /** The bare arm. */
    public void method_3219(class_4587 poseStack, class_11659 collector, int light, float equipProgress, float swingProgress, class_1306 arm) {
        class_746 player = class_310.method_1551().field_1724;
        class_1007<class_742> renderer = class_310.method_1551().method_1561().method_74405(player);
        class_630 part = arm == class_1306.field_6183 ? renderer.method_4038().field_3401 : renderer.method_4038().field_27433;
        float side = arm == class_1306.field_6183 ? 1.0f : -1.0f;
        poseStack.method_22903();
        poseStack.method_46416(side * 0.64f, -0.6f + equipProgress * -0.6f, -0.72f);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(side * 45.0f));
        collector.method_73491(part, poseStack, class_12249.method_76000(player.method_52814().comp_1626().comp_3626()), light, class_4608.field_21444, null);
        poseStack.method_22909();
    }

    /** A held map. */
    public void method_3223(class_4587 poseStack, class_11659 collector, int light, class_1799 stack) {
        collector.method_73483(poseStack, class_12249.method_76019(), (pose, consumer) -> {
            consumer.method_22918(pose.method_23761(), 0.0f, 0.0f, 0.0f);
            consumer.method_22918(pose.method_23761(), 1.0f, 1.0f, 0.0f);
        });
    }
}
