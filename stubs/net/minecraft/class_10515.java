// Stand-in for Minecraft's SpecialModelRenderer (intermediary class_10515): only the members the mod uses.
package net.minecraft;

import java.util.function.Consumer;
import org.joml.Vector3fc;

public interface class_10515<T> {
    /** Submits the model for the argument extracted by method_65695. */
    void method_65694(T argument, class_811 displayContext, class_4587 poseStack, class_11659 collector,
                      int light, int overlay, boolean hasFoil, int outlineColor);

    /** Reports the model's corner points. */
    void method_72175(Consumer<Vector3fc> output);

    /** Extracts what method_65694 needs from the stack. */
    T method_65695(class_1799 stack);
}
