/*
 * Draws a chest-like block item in hand by creating a throwaway block entity at a fixed position,
 * filling a render state from it, and sending that state through the block entity render
 * dispatcher. For class_11959 states, the light is set along with a lid openness that comes from
 * InHandLidPhysics and is tracked per hand in two static maps, unless EmfEtfCemCompat disables
 * proxy physics for that block. Submission is bracketed by ChestInHandContext push and pop.
 * tryRender returns false as soon as any step yields nothing.
 */
package punchy.client.render;

import java.util.EnumMap;

import net.minecraft.class_11659;
import net.minecraft.class_11954;
import net.minecraft.class_11959;
import net.minecraft.class_12075;
import net.minecraft.class_1268;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2336;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_243;
import net.minecraft.class_2531;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2611;
import net.minecraft.class_2646;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4739;
import net.minecraft.class_824;
import net.minecraft.class_827;

import org.joml.Quaternionf;

import punchy.compat.EmfEtfCemCompat;
import punchy.mixin.client.accessor.ChestRenderStateAccessor;

/**
 * Renders chest items in first-person using the vanilla block entity renderer path.
 */
public final class ChestInHandRenderer {
    /**
     * Every temporary block entity is created at this single fixed position.
     */
    private static final class_2338 ORIGIN = class_2338.field_10980;
    /**
     * Per-hand lid state handed to InHandLidPhysics.updateLid, so each hand's lid is tracked
     * separately; both maps are shared static state.
     */
    private static final EnumMap<class_1268, Float> LID_OPEN = new EnumMap<>(class_1268.class);
    private static final EnumMap<class_1268, Long> LID_LAST_UPDATE = new EnumMap<>(class_1268.class);

    private ChestInHandRenderer() {
    }

    public static boolean isChestStack(class_1799 stack) {
        return isChest(stack);
    }

    public static boolean tryRender(class_1799 stack,
                                    class_1268 hand,
                                    class_4587 poseStack,
                                    class_11659 submit,
                                    int light,
                                    class_12075 cameraRenderState) {
        if (!isChest(stack)) return false;

        class_2680 state = chestState(stack);
        if (state == null) return false;

        // A new block entity is built on every call, and it gets the level only when the client
        // has one.
        class_2586 blockEntity = createBlockEntity(state);
        if (blockEntity == null) return false;

        class_310 client = class_310.method_1551();
        if (client == null) return false;

        class_1937 level = client.field_1687;
        if (level != null) {
            blockEntity.method_31662(level);
        }

        class_824 dispatcher = client.method_31975();
        if (dispatcher == null) return false;

        class_11954 renderState = null;

        try {
            class_827<class_2586, class_11954> renderer = dispatcher.method_3550(blockEntity);
            if (renderer != null) {
                renderState = renderer.method_74335();
                if (renderState != null) {
                    // Falls back to class_243.field_1353 when there is no main camera.
                    class_243 camPos = class_243.field_1353;
                    class_4184 main = client.field_1773.method_19418();
                    if (main != null) {
                        camPos = main.method_71156();
                    }
                    renderer.method_74331(blockEntity, renderState, 0.0F, camPos, null);
                }
            }
        } catch (Throwable ignored) {
            // A failed extraction drops its half-filled state, so the missing state aborts below.
            renderState = null;
        }

        if (renderState == null) return false;

        if (renderState instanceof class_11959 chestState) {
            chestState.field_62676 = light;
            EmfEtfCemCompat.ProxyPhysicsTarget proxyTarget = EmfEtfCemCompat.resolveChestTarget(state.method_26204());
            boolean disablePhysics = proxyTarget != null && EmfEtfCemCompat.disableProxyPhysics(proxyTarget);
            float open;
            // With physics disabled, the lid is held at 0 and the per-hand maps are left
            // untouched, so their stored values persist for later calls.
            if (disablePhysics) {
                open = 0.0F;
            } else {
                // The target is computed from client.field_1724, and updateLid uses the stored
                // value and last-update time for this hand to produce the openness set on the
                // state.
                float target = InHandLidPhysics.computeFallTarget(client.field_1724);
                open = InHandLidPhysics.updateLid(LID_OPEN, LID_LAST_UPDATE, hand, target);
            }
            ((ChestRenderStateAccessor) (Object) chestState).punchy$setOpen(open);
        }

        // If no camera state can be found or built, nothing is drawn, even though light and lid
        // were already written to the state.
        class_12075 resolvedCamera = ensureCameraState(cameraRenderState, client);
        if (resolvedCamera == null) return false;

        // Mark the in-hand context only for the duration of the submission.
        ChestInHandContext.push();
        try {
            dispatcher.method_3555(renderState, poseStack, submit, resolvedCamera);
        } finally {
            ChestInHandContext.pop();
        }

        return true;
    }

    /**
     * Accepts a non-empty block item whose block is a class_4739, class_2336 or class_2531.
     */
    private static boolean isChest(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        if (!(stack.method_7909() instanceof class_1747 blockItem)) return false;
        class_2248 block = blockItem.method_7711();
        return block instanceof class_4739
            || block instanceof class_2336
            || block instanceof class_2531;
    }

    /**
     * Repeats the same block test so it still returns null for a stack that would fail isChest.
     */
    private static class_2680 chestState(class_1799 stack) {
        if (!(stack.method_7909() instanceof class_1747 blockItem)) return null;
        class_2248 block = blockItem.method_7711();
        if (!(block instanceof class_4739) && !(block instanceof class_2336) && !(block instanceof class_2531)) {
            return null;
        }
        return block.method_9564();
    }

    /**
     * Three specific blocks get their block entity built directly; any other block uses its own
     * factory when it is a class_2343, and otherwise the result is null and nothing renders.
     */
    private static class_2586 createBlockEntity(class_2680 state) {
        class_2248 block = state.method_26204();
        if (block == class_2246.field_10443) {
            return new class_2611(ORIGIN, state);
        }
        if (block == class_2246.field_10380) {
            return new class_2646(ORIGIN, state);
        }
        if (block == class_2246.field_10034) {
            return new class_2595(ORIGIN, state);
        }
        if (block instanceof class_2343 entityBlock) {
            return entityBlock.method_10123(ORIGIN, state);
        }
        return null;
    }

    /**
     * A supplied state is returned unchanged; otherwise a new one is filled from the main camera,
     * with field_63080 falling back to the value in field_63078 when method_19331 returns null.
     */
    private static class_12075 ensureCameraState(class_12075 cameraRenderState, class_310 client) {
        if (cameraRenderState != null) return cameraRenderState;
        if (client == null) return null;

        class_4184 main = client.field_1773.method_19418();
        if (main == null) return null;

        class_12075 state = new class_12075();

        state.field_63079 = main.method_19332();
        state.field_63077 = main.method_19328();
        state.field_63078 = main.method_71156();
        state.field_63080 = main.method_19331() != null ? main.method_19331().method_73189() : state.field_63078;
        // Copied into a new quaternion, so the state does not share the camera's instance.
        state.field_63081 = new Quaternionf(main.method_23767());

        return state;
    }

}
