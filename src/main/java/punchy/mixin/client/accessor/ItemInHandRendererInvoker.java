/*
 * Two invokers call methods of class_759 regardless of their access level, forwarding every
 * argument unchanged and submitting through the caller's class_11659 collector.
 */
package punchy.mixin.client.accessor;

import net.minecraft.class_11659;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Invokes lower-level item-in-hand render helpers. */
@Mixin(class_759.class)
public interface ItemInHandRendererInvoker {
    /**
     * The class_1306 side picks which arm; equipProgress and swingProgress pass straight to the
     * target method.
     */
    @Invoker("method_3219")
    void punchy$renderPlayerArm(
        class_4587 poseStack,
        class_11659 submitNodeCollector,
        int packedLight,
        float equipProgress,
        float swingProgress,
        class_1306 side
    );

    /**
     * heldItem is the class_1799 stack forwarded as the map to render.
     */
    @Invoker("method_3223")
    void punchy$renderMap(
        class_4587 poseStack,
        class_11659 submitNodeCollector,
        int packedLight,
        class_1799 heldItem
    );
}
