/*
 * Draws a minecart item in the hand as a real cart entity, built once per hand and kept in a
 * per-hand cache until the item or world changes. Each frame tryRender copies the holder's
 * vertical velocity onto the cart, asks the entity dispatcher for a render state, scales and turns
 * it, and submits it. For chest and TNT carts it draws a plain cart, then adds a chest block
 * entity or a TNT block state on top, placed by the shared MINECART tuning profile.
 * MinecartInHandContext is pushed for the whole draw and popped in a finally block, so it carries
 * the velocity and TNT offset while rendering runs.
 */
package punchy.client.render;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.EnumMap;

import net.minecraft.class_10017;
import net.minecraft.class_10045;
import net.minecraft.class_11659;
import net.minecraft.class_11954;
import net.minecraft.class_11959;
import net.minecraft.class_12075;
import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1688;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1808;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3730;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_7833;
import net.minecraft.class_7923;
import net.minecraft.class_824;
import net.minecraft.class_827;
import net.minecraft.class_897;
import net.minecraft.class_898;

import org.joml.Quaternionf;

import punchy.compat.EmfEtfCemCompat;
import punchy.mixin.client.accessor.AbstractMinecartRendererAccessor;
import punchy.mixin.client.accessor.ChestRenderStateAccessor;

/**
 * Renders a minecart item as a first-person-style prop in the hand.
 */
public final class MinecartInHandRenderer {

    /**
     * Keyed by hand, so the main and off hand each keep their own cart entities and lid state.
     */
    private static final EnumMap<class_1268, MinecartCache> CACHE = new EnumMap<>(class_1268.class);
    /**
     * Current chest lid openness per hand, moved toward a target by InHandLidPhysics together with
     * the last-update times in the next map.
     */
    private static final EnumMap<class_1268, Float> CHEST_LID_OPEN = new EnumMap<>(class_1268.class);
    private static final EnumMap<class_1268, Long> CHEST_LID_LAST_UPDATE = new EnumMap<>(class_1268.class);
    private static final EnumMap<class_1268, Float> TNT_OFFSET = new EnumMap<>(class_1268.class);
    private static final EnumMap<class_1268, Float> TNT_VEL = new EnumMap<>(class_1268.class);

    private static final float SCALE = 0.65f; // 物体缩放比例
    private static final float ROT_Y = (float) Math.PI; // .rotation(ROT_Y) 物体沿Y轴旋转 (单位: rad)

    /**
     * Field found by reflection on the first lookup that succeeds, then reused; stays null while
     * no candidate name matches.
     */
    private static Field MINECART_ENTITY_TYPE;
    private MinecartInHandRenderer() {}

// =============================================================================
// 辨识是否为 Minecart
// =============================================================================
    public static boolean isMinecartStack(class_1799 stack) {
        // Null, empty and non-minecart stacks all give false.
        return stack != null && !stack.method_7960() && stack.method_7909() instanceof class_1808;
    }

// =============================================================================
// 执行渲染
// =============================================================================
    public static boolean tryRender(
        class_1799 stack,
        class_1268 hand,
        class_4587 matrices,
        class_11659 queue,
        int light,
        class_12075 camera
    ) {
        // Returns false when nothing was drawn, so the caller's normal path can still run.
        if (!(stack.method_7909() instanceof class_1808 minecartItem)) return false;
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1687 == null) return false;

        // The cache rebuilds its entities only when needed, so most frames reuse the same carts.
        MinecartCache cache = CACHE.computeIfAbsent(hand, h -> new MinecartCache());
        class_1688 minecart = cache.resolve(minecartItem, stack, client);
        if (minecart == null) return false;

        // For chest and TNT carts this is a separate plain cart; otherwise it is the same entity
        // as minecart.
        class_1688 renderCart = cache.getRenderCart();
        if (renderCart == null) return false;

        // Only vertical motion is copied, horizontal set to zero; with no local player vy stays
        // 0.0.
        double vy = 0.0; if (client.field_1724 != null) vy = client.field_1724.method_18798().field_1351; // velocity
        minecart.method_18800(0.0, vy, 0.0);
        renderCart.method_18800(0.0, vy, 0.0);

        class_898 dispatcher = client.method_1561();
        if (dispatcher == null) return false;

        // make sure CameraRenderState
        class_12075 resolvedCamera = ensureCameraState(camera, client);
        // Without a usable camera state the cart is not drawn.
        if (resolvedCamera == null) return false;

        // The finally block pops the context even on the early return below, so push and pop
        // always pair.
        MinecartInHandContext.push();
        try {
            MinecartInHandContext.setVy(vy);
            MinecartInHandContext.setTntOffset(0.0f);
            dispatcher.method_3941(client.field_1773.method_19418(), renderCart);

            // Render state taken at partial tick 0, since the prop entity does not move between
            // ticks.
            class_10017 state = dispatcher.method_72977(renderCart, 0.0f);
            if (state == null) return false;
            // States that also carry the mixin light interface get the light set there as well as
            // in the shared field below.
            if (state instanceof MinecartLightState lightState) {
                lightState.punchy$setLight(light);
            }
            state.field_61820 = light; // light

            matrices.method_22903();

            // get velocity
            float baseFall = InHandFallPhysics.update(client.field_1724, hand);
            // The fall value is damped; e.g. a fall of 1.0 moves the cart by 0.3, and a TNT cart's
            // contents are offset by 0.3 × 1.7 = 0.51.
            float fallOffset = baseFall * 0.3f;
            MinecartInHandContext.setTntOffset(isTntMinecart(stack) ? (fallOffset * 1.7f) : 0.0f);

            // The translation is skipped when there is no fall offset.
            if (fallOffset != 0.0f) matrices.method_46416(0.0f, fallOffset, 0.0f);
            matrices.method_22905(SCALE, SCALE, SCALE);
            // Half a turn about Y, so the cart faces the other way in the hand.
            matrices.method_22907(class_7833.field_40716.rotation(ROT_Y));
            dispatcher.method_72976(state, resolvedCamera, 0.0, 0.0, 0.0, matrices, queue);
            // The contents are drawn after the cart body inside the same pushed, scaled and turned
            // pose, so they sit in the cart.
            if (isChestMinecart(stack)) renderChestInMinecart(hand, matrices, queue, resolvedCamera, client, light);
            else if (isTntMinecart(stack)) renderTntInMinecart(matrices, queue, state, renderCart, client, light);
            matrices.method_22909();
        } finally {
            MinecartInHandContext.pop();
        }
        return true;
    }

// =============================================================================
// 物品对象判别
// =============================================================================
    private static boolean isChestMinecart(class_1799 stack) {
        // Matches on the registry path alone, so any namespace with the path chest_minecart
        // counts.
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        return id != null && "chest_minecart".equals(id.method_12832());
    }

    private static boolean isTntMinecart(class_1799 stack) {
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        return id != null && "tnt_minecart".equals(id.method_12832());
    }

    /**
     * Gives null for a null item or when neither the method nor any field yields an entity type.
     */
    private static class_1299<?> resolveEntityType(class_1808 minecartItem) {
        if (minecartItem == null) return null;
        try {
            // First tries a declared getType method on the item's runtime class; any failure falls
            // through to the field search.
            Method method = minecartItem.getClass().getDeclaredMethod("getType");
            method.setAccessible(true);
            Object value = method.invoke(minecartItem);
            if (value instanceof class_1299<?> type) return type;
        } catch (Throwable ignored) {
        }

        try {
            if (MINECART_ENTITY_TYPE == null) {
                Field field = null;
                // The first of these names found as a declared field wins and is cached.
                for (String name : new String[]{"entityType", "type", "minecartType"}) {
                    try {
                        field = class_1808.class.getDeclaredField(name);
                        field.setAccessible(true);
                        break;
                    } catch (NoSuchFieldException ignored) {
                    }
                }
                MINECART_ENTITY_TYPE = field;
                if (MINECART_ENTITY_TYPE == null) return null;
                MINECART_ENTITY_TYPE.setAccessible(true);
            }
            Object value = MINECART_ENTITY_TYPE.get(minecartItem);
            return value instanceof class_1299<?> type ? type : null;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

// =============================================================================
// 渲染内部逻辑
// =============================================================================
    private static void renderChestInMinecart(
        class_1268 hand,
        class_4587 matrices,
        class_11659 queue,
        class_12075 camera,
        class_310 client,
        int light
    ) {
        // A fresh chest block entity at the origin is built each call and given the client world
        // before its renderer is asked for state.
        if (client == null || client.field_1687 == null) return;
        class_824 blockDispatcher = client.method_31975();
        if (blockDispatcher == null) return;

        class_2680 state = class_2246.field_10034.method_9564();
        class_2586 blockEntity = new class_2595(class_2338.field_10980, state);
        blockEntity.method_31662(client.field_1687);

        class_11954 blockRenderState = null;
        try {
            class_827<class_2586, class_11954> renderer = blockDispatcher.method_3550(blockEntity);

            if (renderer != null) {
                blockRenderState = renderer.method_74335();
                if (blockRenderState == null) return;
                // State is filled at partial tick 0 and the zero position; a missing renderer or
                // state ends the call, and errors leave the state as it stood.
                renderer.method_74331(blockEntity, blockRenderState, 0.0f, class_243.field_1353, null);
            } else return;
        } catch (Throwable ignored) {}

        // Only a chest's render state is drawn on the cart.
        if (blockRenderState instanceof class_11959 chestState) {
            chestState.field_62676 = light;
            float open;
            // When the compat check disables proxy physics the lid stays shut; otherwise it eases
            // toward a target from the holder's fall.
            boolean disablePhysics = EmfEtfCemCompat.disableProxyPhysics(EmfEtfCemCompat.ProxyPhysicsTarget.CHEST);
            if (disablePhysics) open = 0.0f;
            else {float target = InHandLidPhysics.computeFallTarget(client.field_1724);
                open = InHandLidPhysics.updateLid(CHEST_LID_OPEN, CHEST_LID_LAST_UPDATE, hand, target); }
            ((ChestRenderStateAccessor) chestState).punchy$setOpen(open);

            // The profile gives an offset, degrees about X, Y and Z applied in that order, and one
            // uniform scale; with no profile nothing is drawn.
            ChestProxyTuning.Profile profile = ChestProxyTuning.get(ChestProxyTuning.Kind.MINECART);
            if (profile == null) return;
            matrices.method_22903();
            matrices.method_46416(profile.offX, profile.offY, profile.offZ);
            matrices.method_22907(class_7833.field_40714.rotationDegrees(profile.rotX));
            matrices.method_22907(class_7833.field_40716.rotationDegrees(profile.rotY));
            matrices.method_22907(class_7833.field_40718.rotationDegrees(profile.rotZ));
            matrices.method_22905(profile.scale, profile.scale, profile.scale);
            blockDispatcher.method_3555(blockRenderState, matrices, queue, camera);
            matrices.method_22909();
        }
    }

    /**
     * Draws the TNT block state through the minecart renderer's contents call, only when the state
     * is the minecart render state and the renderer exposes the accessor.
     */
    private static void renderTntInMinecart(
        class_4587 matrices,
        class_11659 queue,
        Object renderState,
        class_1688 renderCart,
        class_310 client,
        int light
    ) {
        if (client == null) return;
        if (renderState instanceof class_10045 minecartState) {
            class_898 dispatcher = client.method_1561();
            if (dispatcher == null) return;

            @SuppressWarnings({"rawtypes", "unchecked"})
            class_897<? super class_1688, ?> renderer = dispatcher.method_3953(renderCart);

            if (renderer instanceof AbstractMinecartRendererAccessor accessor) {
                // Same MINECART profile as the chest, so TNT and chest sit at the same spot in the
                // cart.
                ChestProxyTuning.Profile profile = ChestProxyTuning.get(ChestProxyTuning.Kind.MINECART);
                if (profile == null) return;
                matrices.method_22903();
                // The TNT fall offset is added once, by AbstractMinecartRendererMixin inside the contents call.
                matrices.method_46416(profile.offX, profile.offY, profile.offZ);
                matrices.method_22907(class_7833.field_40714.rotationDegrees(profile.rotX));
                matrices.method_22907(class_7833.field_40716.rotationDegrees(profile.rotY));
                matrices.method_22907(class_7833.field_40718.rotationDegrees(profile.rotZ));
                matrices.method_22905(profile.scale, profile.scale, profile.scale);
                class_2680 state = class_2246.field_10375.method_9564();
                accessor.punchy$submitMinecartContents(minecartState, state, matrices, queue, light);
                matrices.method_22909();
            }
        }
    }

    /**
     * A given camera state is returned as is; otherwise one is built from the game renderer's main
     * camera.
     */
    private static class_12075 ensureCameraState(class_12075 camera, class_310 client) {
        if (camera != null) return camera;
        if (client == null) return null;

        class_4184 main = client.field_1773.method_19418();
        if (main == null) return null;
        class_12075 state = new class_12075();
        state.field_63079 = main.method_19332();
        state.field_63077 = main.method_19328();
        state.field_63078 = main.method_71156();
        // When that call gives null, the value just copied above is reused.
        state.field_63080 = (main.method_19331() != null) ? main.method_19331().method_73189() : state.field_63078;
        // The rotation is copied into a new quaternion rather than shared with the live camera.
        state.field_63081 = new Quaternionf(main.method_23767());
        return state;
    }

// =============================================================================
// 类
// =============================================================================
    private static final class MinecartCache {
        /**
         * The item the entities were built for; a different item forces a rebuild.
         */
        private class_1792 lastItem;
        private class_1688 minecart;
        private class_1688 renderCart;

        class_1688 resolve(class_1808 minecartItem, class_1799 stack, class_310 client) {
            class_1792 item = stack.method_7909();
            // Entities are rebuilt only when the item or the world changes or no cart exists yet.
            if (minecart == null || lastItem != item || minecart.method_73183() != client.field_1687) {
                lastItem = item;
                class_1299<?> type = resolveEntityType(minecartItem);
                // Falls back to the entity type registered under the same id as the item.
                if (type == null) {class_2960 id = class_7923.field_41178.method_10221(item);
                    if (id != null) type = class_7923.field_41177.method_63535(id); }
                // Last resort is the same fixed type used for chest and TNT render carts.
                if (type == null) type = class_1299.field_6096;
                if (type == null) {minecart = null; renderCart = null; return null;}
                // A created entity that is not a cart leaves minecart null, and tryRender then
                // draws nothing.
                minecart = (type.method_5883(client.field_1687, class_3730.field_16462) instanceof class_1688 created) ? created : null;
                // Carts sit at the origin turned 180° in yaw, so the pose stack alone places them.
                if (minecart != null) {minecart.method_5814(0.0, 0.0, 0.0); minecart.method_36456(180.0f);}
                renderCart = resolveRenderCart(client, stack, minecart);
            }
            return minecart;
        }

        class_1688 getRenderCart() {
            // Falls back to the main cart when no separate render cart exists.
            return (renderCart != null) ? renderCart : minecart;
        }

        private class_1688 resolveRenderCart(class_310 client, class_1799 stack, class_1688 source) {
            // Only chest and TNT items get a separate plain cart; their contents are drawn by the
            // helpers above.
            if (!isChestMinecart(stack) && !isTntMinecart(stack)) return source;
            class_1688 base = (class_1299.field_6096.method_5883(client.field_1687, class_3730.field_16462) instanceof class_1688 created) ? created : null;
            if (base != null) {base.method_5814(0.0, 0.0, 0.0); base.method_36456(180.0f);}
            return base;
        }
    }
}
