// Stand-in for Minecraft's AvatarRenderer / PlayerRenderer (intermediary class_1007): only the members the mod uses.
package net.minecraft;

public class class_1007<T extends class_742> extends class_922<T, class_10055, class_591> {
    public class_1007() {
        super(new class_591(class_5599.INSTANCE.method_32072(class_5602.field_27577), false));
        field_4738.add(new class_970<class_10055, class_591, class_572<class_10034>>(
            class_5599.INSTANCE.armorModels(false), class_5599.INSTANCE.armorModels(true), new class_10197(new class_10201())));
    }

    @Override
    public class_10055 method_62608() {
        return new class_10055();
    }

    @Override
    public void method_62604(T player, class_10055 state, float partialTick) {
        // Only these three fields are filled here; the real extraction also fills pose, limb
        // swing, equipment and much more.
        state.field_53418 = player.method_6118(class_1304.field_6174);
        state.player = player;
        state.skinTexture = player.method_52814().comp_1626().comp_3626();
    }

    /**
     * Only the held items (the body isn't drawn), as the held-item layer draws them: each hand's item state, resolved
     * for its third-person context, submitted at its arm turned -90° about X and 180° about Y and moved into the hand.
     */
    @Override
    public void submit(class_10055 state, class_4587 poseStack, class_11659 collector, class_12075 camera) {
        for (class_1268 hand : class_1268.values()) {
            class_1799 stack = state.player.method_5998(hand);
            if (stack.method_7960()) {
                continue;
            }
            boolean right = (hand == class_1268.field_5808) == (state.player.method_6068() == class_1306.field_6183);
            class_10444 item = new class_10444();
            class_310.method_1551().method_65386().method_65597(item, stack, right ? class_811.field_4320 : class_811.field_4323, state.player);
            poseStack.method_22903();
            // Model space, as living entities are drawn: flipped, with the root 1.501 above the feet.
            poseStack.method_22905(-1.0f, -1.0f, 1.0f);
            poseStack.method_46416(0.0f, -1.501f, 0.0f);
            model.method_72859(state, right ? class_1306.field_6183 : class_1306.field_6182, poseStack);
            poseStack.method_22907(class_7833.field_40714.rotationDegrees(-90.0f));
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(180.0f));
            poseStack.method_46416((right ? 1.0f : -1.0f) / 16.0f, 0.125f, -0.625f);
            item.submit(poseStack, collector, state.field_61820, class_4608.field_21444, state.field_61821);
            poseStack.method_22909();
        }
    }

    /** The skin texture. */
    public class_2960 method_4216(class_10055 state) {
        return state.skinTexture;
    }
}
