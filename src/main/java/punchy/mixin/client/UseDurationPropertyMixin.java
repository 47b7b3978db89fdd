/*
 * Overrides the float that method_65644 of class_10485 returns for the local player's in-use item.
 * This applies only when method_31044() reports field_26664 and the queried stack is the very
 * instance being used. It then returns 0 when a horn use is masked or the hand is suppressed or
 * suppression is forced. Otherwise it returns remaining or elapsed use ticks, chosen by the
 * accessor's remaining flag and timed from a release snapshot when one exists. Every other case
 * returns without a value, leaving the original result.
 */
package punchy.mixin.client;

import net.minecraft.class_10485;
import net.minecraft.class_11566;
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

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.client.render.UseAnimationSuppressor;
import punchy.client.state.UseItemStateMachine;
import punchy.config.PunchyConfig;
import punchy.mixin.client.accessor.UseDurationAccessor;

@Mixin(class_10485.class)
public abstract class UseDurationPropertyMixin {
    @Inject(method = "method_65644(Lnet/minecraft/class_1799;Lnet/minecraft/class_638;Lnet/minecraft/class_11566;I)F", at = @At("HEAD"), cancellable = true)
    private void punchy$gateUseDuration(class_1799 stack, class_638 world, class_11566 owner, int seed, CallbackInfoReturnable<Float> cir) {
        // Blacklisted items keep the original value, whether the blacklisted stack is the one in
        // use or the one being queried.
        if (isUsingBlacklistedItem(owner)) {
            return;
        }
        if (shouldSkipBlacklist(stack, owner)) {
            return;
        }
        if (!(owner instanceof class_1309 living)) {
            return;
        }
        if (!(living instanceof class_1657 player)) {
            return;
        }
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1690 == null) {
            return;
        }
        if (mc.field_1690.method_31044() != class_5498.field_26664 || mc.field_1724 != player) {
            return;
        }
        if (!player.method_6115()) {
            // The release snapshot is cleared on a query made while the player is not using an
            // item, before falling back to the original value.
            UseAnimationSuppressor.clearReleaseStart();
            return;
        }
        class_1799 useStack = player.method_6030();
        // Compared by reference, so a copy with equal contents still gets the original value.
        if (useStack.method_7960() || stack.method_7960() || useStack != stack) {
            return;
        }

        class_1268 hand = resolveHand(player, stack);
        if (hand == null) {
            return;
        }
        if (UseItemStateMachine.shouldMaskVanillaHornUse(player, hand)) {
            cir.setReturnValue(0.0f);
            return;
        }
        // When suppression is forced, shouldPreserveUseProperties returns false, so every item
        // reaching this check gets 0; a hand-specific suppression gives 0 only to items that are
        // not preserved.
        if ((UseAnimationSuppressor.isSuppressed(hand) || UseAnimationSuppressor.isForced()) && !shouldPreserveUseProperties(useStack)) {
            cir.setReturnValue(0.0f);
            return;
        }

        boolean remaining = ((UseDurationAccessor) this).punchy$isRemaining();
        long start = UseAnimationSuppressor.getReleaseStartTick(hand);
        // Example: start tick 100, current tick 105 and 20 remaining at the snapshot give elapsed
        // 5 and 15 remaining; with a use duration of 40, the non-remaining form returns 25. A
        // current tick below the start clamps elapsed to 0, and a negative snapshot count falls
        // back to the player's live method_6014 value.
        if (start >= 0 && world != null) {
            long elapsed = Math.max(0L, world.method_75260() - start);
            int startRemaining = UseAnimationSuppressor.getReleaseStartRemainingTicks(hand);
            int remainingTicks = startRemaining >= 0 ? Math.max(0, startRemaining - (int) elapsed) : player.method_6014();
            if (remaining) {
                cir.setReturnValue((float) remainingTicks);
            } else {
                cir.setReturnValue((float) (useStack.method_7935(player) - remainingTicks));
            }
            return;
        }

        // Without a snapshot, the player's live count is used as is.
        int remainingTicks = player.method_6014();
        if (remaining) {
            cir.setReturnValue((float) remainingTicks);
        } else {
            cir.setReturnValue((float) (useStack.method_7935(player) - remainingTicks));
        }
    }

    private static boolean shouldSkipBlacklist(class_1799 stack, class_11566 owner) {
        if (stack == null || stack.method_7960() || !(owner instanceof class_1657 player)) {
            return false;
        }
        if (!PunchyConfig.isItemBlacklisted(stack)) {
            return false;
        }
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1690 == null) {
            return false;
        }
        if (mc.field_1690.method_31044() != class_5498.field_26664) {
            return false;
        }
        return mc.field_1724 == player;
    }

    private static boolean isUsingBlacklistedItem(class_11566 owner) {
        if (!(owner instanceof class_1657 player)) return false;
        if (!player.method_6115()) return false;
        class_1799 useStack = player.method_6030();
        return PunchyConfig.isItemBlacklisted(useStack);
    }

    /**
     * The main hand is checked first, so when both hands hold matching stacks the main hand wins;
     * no match returns null and the caller keeps the original value.
     */
    private static class_1268 resolveHand(class_1657 player, class_1799 stack) {
        if (player == null || stack == null) return null;
        class_1799 main = player.method_6047();
        class_1799 off = player.method_6079();
        if (class_1799.method_31577(main, stack)) {
            return class_1268.field_5808;
        }
        if (class_1799.method_31577(off, stack)) {
            return class_1268.field_5810;
        }
        return null;
    }

    private static boolean shouldPreserveUseProperties(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        // Items of class_1835, class_1819, class_1753 or class_1764 are never preserved and get 0
        // at the suppression check; other items keep their real values unless suppression is
        // forced.
        boolean neverPreserved = stack.method_7909() instanceof class_1835;
        if (neverPreserved) return false;
        neverPreserved = stack.method_7909() instanceof class_1819
            || stack.method_7909() instanceof class_1753
            || stack.method_7909() instanceof class_1764;
        if (neverPreserved) return false;
        if (UseAnimationSuppressor.isForced()) return false;
        return true;
    }
}
