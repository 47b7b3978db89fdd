/*
 * Records an attack with AttackActionTracker at the start of method_23667, but only for the local
 * client player (field_1724). The swing is ignored when a use trigger is pending, when a use
 * happened within the last 250 ms, when key field_1904 is held without field_1886, or when the
 * crosshair hit is of type field_1332 and the stack in the swinging hand is not a spear.
 */
package punchy.mixin.client;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_239;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.state.AttackActionTracker;
import punchy.client.state.SpearStateMachine;
import punchy.client.state.UseActionTracker;

@Mixin(class_1309.class)
public class LivingEntitySwingMixin {
    /**
     * 250,000,000 ns is 250 ms, the window passed to wasRecentUse.
     */
    private static final long USE_SWING_GUARD_NANOS = 250_000_000L;

    @Inject(method = "method_23667(Lnet/minecraft/class_1268;Z)V", at = @At("HEAD"))
    private void punchy$onSwing(class_1268 hand, boolean fromServer, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        if (mc == null) {
            return;
        }
        if (mc.field_1724 == null) {
            return;
        }
        if ((Object)this != mc.field_1724) {
            return;
        }
        if (UseActionTracker.peekTrigger() != null) {
            return;
        }
        if (UseActionTracker.wasRecentUse(USE_SWING_GUARD_NANOS)) {
            return;
        }
        // Held field_1904 without field_1886 ends the swing here, before any attack is recorded.
        if (mc.field_1690 != null && mc.field_1690.field_1904.method_1434() && !mc.field_1690.field_1886.method_1434()) {
            return;
        }
        if (mc.field_1765 != null
            && mc.field_1765.method_17783() == class_239.class_240.field_1332
            && shouldIgnoreBlockSwing(mc.field_1724.method_5998(hand))) {
            return;
        }
        AttackActionTracker.recordAttack(hand);
    }

    /**
     * Inverted spear test: true for any stack that SpearStateMachine does not treat as a spear.
     */
    private static boolean shouldIgnoreBlockSwing(class_1799 stack) {
        return !SpearStateMachine.isSpearStack(stack);
    }
}
