/*
 * Tells SwordBlockingMechanicsCompat when another mod's blocking handler starts and stops an item
 * use. The start is recorded after onUseItem returns and the stop before onUseItemStop runs. Both
 * targets are matched by name only and are skipped if absent (require = 0).
 */
package punchy.mixin.client;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.compat.SwordBlockingMechanicsCompat;

@Pseudo
@Mixin(targets = "fuzs/swordblockingmechanics/handler/SwordBlockingHandler", remap = false)
public class SwordBlockingMechanicsHandlerMixin {
    @Inject(
        method = "onUseItem",
        at = @At("RETURN"),
        require = 0
    )
    private static void punchy$onSwordBlockingUseItem(class_1657 player,
                                                      class_1937 level,
                                                      class_1268 interactionHand,
                                                      CallbackInfoReturnable<Object> cir) {
        // At RETURN the handler has already run, so this confirms the player is now using an item
        // (method_6115) in the same hand (method_6058) before recording a start.
        if (player == null || !player.method_6115() || player.method_6058() != interactionHand) {
            return;
        }

        SwordBlockingMechanicsCompat.recordBlockingStart(player, interactionHand);
    }

    @Inject(
        method = "onUseItemStop",
        at = @At("HEAD"),
        require = 0
    )
    private static void punchy$onSwordBlockingUseItemStop(class_1309 livingEntity,
                                                          class_1799 itemStack,
                                                          class_1268 interactionHand,
                                                          int remainingUseDuration,
                                                          CallbackInfoReturnable<Object> cir) {
        // Non-player entities are ignored; no use-state check is made before recording the stop.
        if (!(livingEntity instanceof class_1657 player)) {
            return;
        }

        SwordBlockingMechanicsCompat.recordBlockingStop(player, interactionHand);
    }
}
