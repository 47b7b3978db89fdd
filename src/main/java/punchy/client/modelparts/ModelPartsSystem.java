package punchy.client.modelparts;

import net.minecraft.class_11659;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_746;

import punchy.client.model.ItemModelDefinition;

/** Finds and draws "model parts" item models from resource packs. */
// TODO(#9)
public final class ModelPartsSystem {
    private static final ModelPartsSystem INSTANCE = new ModelPartsSystem();

    public static ModelPartsSystem get() {
        return INSTANCE;
    }

    /** Null means the stack has no custom model. */
    public class_2960 resolveItemModelId(class_1799 stack, class_746 player) {
        return null;
    }

    public ItemModelDefinition getItemModel(class_2960 id) {
        return null;
    }

    /** True when the model was drawn. */
    public boolean tryRenderItem(class_1799 stack, class_746 player, class_1306 arm, class_4587 poseStack, class_11659 buffer, int light, float partialTicks, boolean applyDisplay) {
        return false;
    }
}
