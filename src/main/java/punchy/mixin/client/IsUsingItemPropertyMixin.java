/*
 * Forces method_65638 to return false for the stack the local player is using. Blacklist checks
 * come first and leave the vanilla answer alone. The hand holding the stack is then found, and a
 * horn check can mask the use outright. Otherwise UseAnimationSuppressor decides, with four item
 * classes always masked once suppression applies.
 */
package punchy.mixin.client;

import net.minecraft.class_10468;
import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1819;
import net.minecraft.class_1835;
import net.minecraft.class_310;
import net.minecraft.class_5498;
import net.minecraft.class_638;
import net.minecraft.class_811;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.client.render.UseAnimationSuppressor;
import punchy.client.state.UseItemStateMachine;
import punchy.config.PunchyConfig;

@Mixin(class_10468.class)
public abstract class IsUsingItemPropertyMixin {

    @Inject(method = "method_65638(Lnet/minecraft/class_1799;Lnet/minecraft/class_638;Lnet/minecraft/class_1309;ILnet/minecraft/class_811;)Z", at = @At("HEAD"), cancellable = true)
    private void punchy$suppressUseProperty(class_1799 stack, class_638 world, class_1309 entity, int seed, class_811 displayContext, CallbackInfoReturnable<Boolean> cir) {
        // The blacklist is checked twice: here on whatever the entity is using, and next on the
        // stack being drawn, which counts only for the local player under the field_26664 check.
        if (isUsingBlacklistedItem(entity)) return;
        if (shouldSkipBlacklist(stack, entity)) return;
        if (!(entity instanceof class_1657 player)) return;

        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1690 == null || mc.field_1690.method_31044() != class_5498.field_26664) return;
        if (player != mc.field_1724) return;

        if (!player.method_6115()) return;
        class_1799 useStack = player.method_6030();
        if (useStack == null || useStack.method_7960() || stack.method_7960()) return;
        // This is identity, not equality: only the exact instance in use is masked, so a matching
        // copy in the other hand keeps its vanilla value.
        if (useStack != stack) return;

        class_1268 hand = resolveHand(player, stack);
        if (hand == null) return;

        // The horn check runs before the suppressor and masks use even when nothing is suppressed.
        if (UseItemStateMachine.shouldMaskVanillaHornUse(player, hand)) {
            cir.setReturnValue(false);
            return;
        }

        // Masking goes ahead when either the hand is suppressed or the suppressor is forced.
        if (!UseAnimationSuppressor.isSuppressed(hand) && !UseAnimationSuppressor.isForced()) return;
        if (shouldPreserveUseProperties(useStack)) return;
        cir.setReturnValue(false);
    }

    private static boolean shouldSkipBlacklist(class_1799 stack, class_1309 entity) {
        if (stack == null || stack.method_7960()) return false;
        if (!(entity instanceof class_1657 player)) return false;
        if (!PunchyConfig.isItemBlacklisted(stack)) return false;
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1690 == null || mc.field_1690.method_31044() != class_5498.field_26664) return false;
        return mc.field_1724 == player;
    }

    private static boolean isUsingBlacklistedItem(class_1309 entity) {
        if (!(entity instanceof class_1657 player)) return false;
        if (!player.method_6115()) return false;
        class_1799 useStack = player.method_6030();
        return PunchyConfig.isItemBlacklisted(useStack);
    }

    /**
     * The main hand is checked first, so when both hands hold stacks that match by method_31577
     * the result is field_5808; null means neither hand matched.
     */
    private static class_1268 resolveHand(class_1657 player, class_1799 stack) {
        if (stack == null) return null;
        class_1799 main = player.method_6047();
        class_1799 off = player.method_6079();
        if (class_1799.method_31577(main, stack)) return class_1268.field_5808;
        if (class_1799.method_31577(off, stack)) return class_1268.field_5810;
        return null;
    }

    /**
     * Returns false for class_1819, class_1835, class_1753 and class_1764 stacks, so they are
     * masked whenever suppression applies, while other items keep their value unless the
     * suppressor is forced. For example, when forced, any item gives false here and the property
     * result becomes false.
     */
    private static boolean shouldPreserveUseProperties(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        if (stack.method_7909() instanceof class_1819) return false;
        if (stack.method_7909() instanceof class_1835) return false;
        if (stack.method_7909() instanceof class_1753) return false;
        if (stack.method_7909() instanceof class_1764) return false;
        return !UseAnimationSuppressor.isForced();
    }
}
