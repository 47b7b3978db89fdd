/*
 * Reports the client's block-mining calls to MiningActionTracker. Around each of method_2910 and
 * method_2902, a HEAD hook records whether the target block is non-empty (method_26215 false). The
 * matching RETURN hook combines that flag with the call's boolean result to pick a record call,
 * passing the crosshair's hit point when it lies on the same block and face. A HEAD hook on
 * method_2925 records a stop.
 */
package punchy.mixin.client;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.client.state.MiningActionTracker;

@Mixin(class_636.class)
public class MultiPlayerGameModeMiningMixin {
    /**
     * Written at HEAD and read at RETURN of method_2910; it is kept apart from the method_2902
     * flag so one method's capture cannot overwrite the value the other's RETURN hook reads.
     */
    @Unique
    private boolean punchy$startTargetWasTrackable;

    @Unique
    private boolean punchy$continueTargetWasTrackable;

    @Inject(method = "method_2910(Lnet/minecraft/class_2338;Lnet/minecraft/class_2350;)Z", at = @At("HEAD"))
    private void punchy$captureStartDestroy(class_2338 pos, class_2350 direction, CallbackInfoReturnable<Boolean> cir) {
        // Read before the call body runs, so the result reflects the block as it was going in,
        // whatever the call does to it.
        this.punchy$startTargetWasTrackable = punchy$isTrackableMiningTarget(pos);
    }

    @Inject(method = "method_2910(Lnet/minecraft/class_2338;Lnet/minecraft/class_2350;)Z", at = @At("RETURN"))
    private void punchy$onStartDestroy(class_2338 pos, class_2350 direction, CallbackInfoReturnable<Boolean> cir) {
        // A true result is recorded as a start and a false one as an attempt; a target that was
        // empty at HEAD produces neither.
        if (!this.punchy$startTargetWasTrackable) return;
        class_243 hitLocation = punchy$resolveHitLocation(pos, direction);
        if (Boolean.TRUE.equals(cir.getReturnValue())) {
            MiningActionTracker.recordStart(pos, direction, hitLocation);
        } else {
            MiningActionTracker.recordAttempt(pos, direction, hitLocation);
        }
    }

    @Inject(method = "method_2902(Lnet/minecraft/class_2338;Lnet/minecraft/class_2350;)Z", at = @At("HEAD"))
    private void punchy$captureContinueDestroy(class_2338 pos, class_2350 direction, CallbackInfoReturnable<Boolean> cir) {
        this.punchy$continueTargetWasTrackable = punchy$isTrackableMiningTarget(pos);
    }

    @Inject(method = "method_2902(Lnet/minecraft/class_2338;Lnet/minecraft/class_2350;)Z", at = @At("RETURN"))
    private void punchy$onContinueDestroy(class_2338 pos, class_2350 direction, CallbackInfoReturnable<Boolean> cir) {
        // Unlike the start hook, a false result or an empty target records nothing here.
        if (Boolean.TRUE.equals(cir.getReturnValue()) && this.punchy$continueTargetWasTrackable) {
            MiningActionTracker.recordContinue(pos, direction, punchy$resolveHitLocation(pos, direction));
        }
    }

    @Inject(method = "method_2925()V", at = @At("HEAD"))
    private void punchy$onStopDestroy(CallbackInfo ci) {
        // Runs on every call, with no target check.
        MiningActionTracker.recordStop();
    }

    @Unique
    private boolean punchy$isTrackableMiningTarget(class_2338 pos) {
        class_310 client = class_310.method_1551();
        // A missing client, world or position counts as not trackable.
        if (client == null || client.field_1687 == null || pos == null) return false;
        class_2680 state = client.field_1687.method_8320(pos);
        return state != null && !state.method_26215();
    }

    @Unique
    private class_243 punchy$resolveHitLocation(class_2338 pos, class_2350 direction) {
        class_310 client = class_310.method_1551();
        // Returns null, which is passed on to the tracker, when the current hit result is missing,
        // is not a class_3965 of type field_1332, or targets another position or face; a null
        // direction skips only the face check.
        if (client == null || client.field_1765 == null || pos == null) return null;

        class_239 hit = client.field_1765;
        if (!(hit instanceof class_3965 blockHit) || hit.method_17783() != class_239.class_240.field_1332) {
            return null;
        }
        if (!pos.equals(blockHit.method_17777())) {
            return null;
        }
        if (direction != null && blockHit.method_17780() != direction) {
            return null;
        }
        return blockHit.method_17784();
    }
}
