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
        state.field_53418 = player.method_6118(class_1304.field_6174);
        state.skinTexture = player.method_52814().comp_1626().comp_3626();
    }

    /** The skin texture. */
    public class_2960 method_4216(class_10055 state) {
        return state.skinTexture;
    }
}
