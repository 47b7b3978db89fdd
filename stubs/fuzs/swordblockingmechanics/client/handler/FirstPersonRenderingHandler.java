// Stand-in for Sword Blocking Mechanics' FirstPersonRenderingHandler: its first-person hand event.
package fuzs.swordblockingmechanics.client.handler;

import fuzs.puzzleslib.api.event.v1.core.EventResult;
import fuzs.swordblockingmechanics.handler.SwordBlockingHandler;
import net.minecraft.class_11659;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_759;
import net.minecraft.class_7833;
import net.minecraft.class_811;

public class FirstPersonRenderingHandler {
    /** While the sword in this hand blocks, draws it turned across the view in place of the game's hand; otherwise passes. */
    public static EventResult onRenderBothHands(class_759 renderer, class_1268 hand, class_742 player, class_1306 arm, class_1799 stack,
                                                class_4587 poseStack, class_11659 collector, int light,
                                                float partialTick, float pitch, float swingProgress, float equipProgress) {
        if (!player.method_6115() || player.method_6058() != hand || !SwordBlockingHandler.isSword(stack)) {
            return EventResult.PASS;
        }
        boolean right = arm == class_1306.field_6183;
        poseStack.method_22903();
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(right ? -60.0f : 60.0f));
        renderer.method_3233(player, stack, right ? class_811.field_4322 : class_811.field_4321, poseStack, collector, light);
        poseStack.method_22909();
        return EventResult.INTERRUPT;
    }
}
