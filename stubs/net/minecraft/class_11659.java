// Stand-in for Minecraft's SubmitNodeCollector (intermediary class_11659): only the members the mod uses.
package net.minecraft;

import java.util.List;
import org.joml.Quaternionf;

public interface class_11659 {
    /** Submissions made through the result take the given order index (the game's order(int)). */
    class_11659 method_73529(int order);

    void method_73480(class_4587 poseStack, class_811 displayContext, int light, int overlay, int outlineColor,
                      int[] tintLayers, List<class_777> quads, class_1921 renderType, class_10444.class_10445 foilType);

    void method_73481(class_4587 poseStack, class_2680 blockState, int light, int overlay, int outlineColor);

    void method_73483(class_4587 poseStack, class_1921 renderType, class_11660 renderer);

    void method_73488(class_4587 poseStack, class_10017 renderState, Quaternionf rotation);

    <S> void method_73489(class_3879<? super S> model, S state, class_4587 poseStack, class_1921 renderType,
                          int light, int overlay, int tintColor, class_11683.class_11792 crumbling);

    void method_73491(class_630 part, class_4587 poseStack, class_1921 renderType, int light, int overlay, class_1058 sprite);

    void method_73494(class_630 part, class_4587 poseStack, class_1921 renderType, int light, int overlay, class_1058 sprite,
                      boolean sheeted, boolean hasFoil, int tintColor, class_11683.class_11792 crumbling, int outlineColor);

    /** Stand-in for SubmitNodeCollector$CustomGeometryRenderer: draws vertices in the submitted pose. */
    @FunctionalInterface
    interface class_11660 {
        void render(class_4587.class_4665 pose, class_4588 consumer);
    }
}
