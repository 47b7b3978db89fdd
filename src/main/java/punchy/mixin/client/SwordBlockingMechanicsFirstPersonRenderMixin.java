/*
 * Turns off another mod's first-person both-hands rendering handler, named only by string, by
 * returning a result from SwordBlockingMechanicsCompat at its HEAD so that its body never runs.
 * @Pseudo with remap = false lets the mixin load against a class that may be absent, under names
 * that are not remapped. require = 0 means a missing or changed method is skipped instead of
 * causing a failure.
 */
package punchy.mixin.client;

import net.minecraft.class_11659;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.compat.SwordBlockingMechanicsCompat;

@Pseudo
@Mixin(targets = "fuzs/swordblockingmechanics/client/handler/FirstPersonRenderingHandler", remap = false)
public class SwordBlockingMechanicsFirstPersonRenderMixin {
    /**
     * The parameter list must match the target descriptor in order and type for the injection to
     * bind.
     */
    @Inject(
        method = "onRenderBothHands(Lnet/minecraft/class_759;Lnet/minecraft/class_1268;Lnet/minecraft/class_742;Lnet/minecraft/class_1306;Lnet/minecraft/class_1799;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;IFFFF)Lfuzs/puzzleslib/api/event/v1/core/EventResult;",
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private static void punchy$disableSwordBlockingFirstPersonRender(class_759 itemInHandRenderer,
                                                                    class_1268 interactionHand,
                                                                    class_742 player,
                                                                    class_1306 humanoidArm,
                                                                    class_1799 itemStack,
                                                                    class_4587 poseStack,
                                                                    class_11659 submitNodeCollector,
                                                                    int combinedLight,
                                                                    float partialTick,
                                                                    float interpolatedPitch,
                                                                    float swingProgress,
                                                                    float equipProgress,
                                                                    CallbackInfoReturnable<Object> cir) {
        // Without the compat layer, or when it yields no pass value, the handler runs unchanged.
        if (!SwordBlockingMechanicsCompat.isAvailable()) return;

        Object pass = SwordBlockingMechanicsCompat.getEventResultPass();
        if (pass == null) return;

        // The callback is typed Object, so the value is passed through without this class
        // referring to the target's result type.
        cir.setReturnValue(pass);
        cir.cancel();
    }
}
