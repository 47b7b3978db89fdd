/*
 * Hooks into the client class (class_310) to feed the action trackers. Just before method_1508
 * calls the player's method_7290, the main-hand stack is snapshotted and a DROP_ITEM use is
 * recorded. At the head of method_1536 a critical-hit candidate is recorded. At its return, the
 * boolean result decides whether an attack is recorded or the pending critical is cleared.
 */
package punchy.mixin.client;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.client.render.ToolTuning;
import punchy.client.state.AttackActionTracker;
import punchy.client.state.MiningActionTracker;
import punchy.client.state.SpearStateMachine;
import punchy.client.state.UseActionTracker;
import punchy.client.state.UseItemStateMachine;
import punchy.config.PunchyTuningConfig;

@Mixin(class_310.class)
public class MinecraftMixin {
    @Inject(method = "method_1508()V", at = @At(value = "INVOKE",
        target = "Lnet/minecraft/class_746;method_7290(Z)Z"))
    private void punchy$onDropKeyUse(CallbackInfo ci) {
        class_310 mc = (class_310)(Object)this;
        if (mc.field_1724 == null) {
            return;
        }
        class_746 player = mc.field_1724;
        class_1799 stack = player.method_6047();
        if (stack == null || stack.method_7960()) {
            return;
        }
        // The snapshot is captured before the use is recorded, so it already exists when the
        // DROP_ITEM trigger is registered.
        UseItemStateMachine.capturePendingDropSnapshot(class_1268.field_5808, stack);
        UseActionTracker.recordUse(class_1268.field_5808, UseActionTracker.TriggerType.DROP_ITEM);
    }

    @Inject(method = "method_1536()Z", at = @At("HEAD"))
    private void punchy$onStartAttackHead(CallbackInfoReturnable<Boolean> cir) {
        class_310 mc = (class_310)(Object)this;
        AttackActionTracker.recordCriticalCandidate(mc);
    }

    @Inject(method = "method_1536()Z", at = @At("RETURN"))
    private void punchy$onStartAttackReturn(CallbackInfoReturnable<Boolean> cir) {
        class_310 mc = (class_310)(Object)this;
        // Computed before the result check because both branches below read it.
        boolean disabledMiningBlock = mc.field_1724 != null
            && mc.field_1765 != null
            && mc.field_1765.method_17783() == class_239.class_240.field_1332
            && PunchyTuningConfig.isMiningAnimationDisabledForStack(mc.field_1724.method_6047());
        // A null result is handled like false.
        if (cir.getReturnValue() != null && cir.getReturnValue()) {
            if (mc.field_1724 != null
                && mc.field_1765 != null
                && mc.field_1765.method_17783() == class_239.class_240.field_1332
                && shouldSuppressBlockAttack(mc.field_1724.method_6047())) {
                // A suppressed block attack also discards the critical candidate recorded at the
                // head.
                AttackActionTracker.clearPendingCritical();
                return;
            }
            // Mining with a disabled animation records nothing and keeps the pending critical.
            if (disabledMiningBlock && MiningActionTracker.isMiningActive()) {
                return;
            }
            AttackActionTracker.recordAttack();
        } else {
            // On a false result the pending critical is cleared, except while looking at a block
            // with the mining animation disabled for the held stack.
            if (!disabledMiningBlock) {
                AttackActionTracker.clearPendingCritical();
            }
        }
    }

    /**
     * True only for a non-empty stack whose mining animation is not disabled, that is not a spear,
     * and that ToolTuning reports as having the "mining_v2" animation type.
     */
    private static boolean shouldSuppressBlockAttack(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        if (PunchyTuningConfig.isMiningAnimationDisabledForStack(stack)) {
            return false;
        }
        if (SpearStateMachine.isSpearStack(stack)) {
            return false;
        }
        return ToolTuning.hasCustomAnimationType(stack, "mining_v2");
    }
}
