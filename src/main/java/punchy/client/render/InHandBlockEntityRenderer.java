/*
 * Draws custom in-hand models for two kinds of item. One is a block model with an animated
 * class_2605 book and glyph particles. The other is a two-part piston model. renderIfSupported
 * returns true only when one of these was drawn. Each arm keeps its own state in static EnumMaps,
 * so two held copies animate independently, while the glyph particle list and its tick counter are
 * shared across arms. The book path keeps a class_2605 per arm, drives its animation fields by
 * hand once per game tick, and moves particles in the book's own pose space; the piston path eases
 * its offsets on wall-clock time.
 */
package punchy.client.render;

import java.util.EnumMap;

import net.minecraft.class_1047;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_11659;
import net.minecraft.class_11683;
import net.minecraft.class_11697;
import net.minecraft.class_11954;
import net.minecraft.class_12075;
import net.minecraft.class_12249;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2605;
import net.minecraft.class_2665;
import net.minecraft.class_2671;
import net.minecraft.class_2680;
import net.minecraft.class_2764;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_746;
import net.minecraft.class_7833;
import net.minecraft.class_824;

import org.joml.Vector3f;

import punchy.config.PunchyConfig;

/**
 * Static-only holder: every piece of state lives in the static maps and fields below, keyed by arm
 * except for the particle list and its tick.
 */
public final class InHandBlockEntityRenderer {

    /**
     * Offset and tilt are applied before ENCHANT_TABLE_SCALE in renderEnchantingTable, so they are
     * in parent units and are not shrunk by it.
     */
    private static final float ENCHANT_TABLE_SCALE = 0.52f;
    private static final float ENCHANT_TABLE_Y_OFFSET = -0.15f;
    private static final float ENCHANT_TABLE_Z_OFFSET = 0.05f;
    private static final float ENCHANT_TABLE_TILT_DEG = 45.0f;
    /**
     * The book's fall lift peaks at ENCHANT_BOOK_FLOAT_MAX and eases toward its target by the rise
     * factor when climbing and the fall factor when settling, once per updateFallPhysics call.
     */
    private static final float ENCHANT_BOOK_FLOAT_MAX = 0.65f;
    private static final float ENCHANT_BOOK_RISE_LERP = 0.10f;
    private static final float ENCHANT_BOOK_FALL_LERP = 0.06f;
    /**
     * The book opens only after ENCHANT_OPEN_DELAY_TICKS game ticks of continuous holding; a gap
     * of more than ENCHANT_REEQUIP_RESET_TICKS between sightings restarts that count.
     */
    private static final int ENCHANT_OPEN_DELAY_TICKS = 20;
    private static final int ENCHANT_REEQUIP_RESET_TICKS = 4;
    private static final float ENCHANT_BOOK_SCALE = 1.25f;
    /**
     * Particle target in book-local units before the per-arm proxy transform; the Y value is also
     * the height of the book's scale pivot.
     */
    private static final float BOOK_ATTRACT_X = 0.0f;
    private static final float BOOK_ATTRACT_Y = 0.75f;
    private static final float BOOK_ATTRACT_Z = 0.0f;
    /**
     * PISTON_EXTEND_DISTANCE turns the 0 to 0.95 extension into model units before PISTON_SCALE
     * shrinks them.
     */
    private static final float PISTON_SCALE = 0.62f;
    private static final float PISTON_Y_OFFSET = -0.12f;
    private static final float PISTON_Z_OFFSET = 0.08f;
    private static final float PISTON_EXTEND_DISTANCE = 1.0f;
    /**
     * HeldPistonState.update caps the head's fall lift at PISTON_FALL_MAX times 1.15, normalising
     * speed and distance by the two _MAX values.
     */
    private static final float PISTON_FALL_MAX = 0.65f;
    private static final float PISTON_FALL_SPEED_MAX = 0.6f;
    private static final float PISTON_FALL_DISTANCE_MAX = 6.0f;
    private static final float PISTON_FALL_RISE_LERP = 0.08f;
    private static final float PISTON_FALL_DROP_LERP = 0.35f;
    /**
     * Atlas id handed to the atlas manager in getGlyphSprite, where every glyph sprite is looked
     * up.
     */
    private static final class_2960 PARTICLE_ATLAS_ID = class_2960.method_60655("minecraft", "particles");

    /**
     * One class_2605 per arm, created and replaced by ensureEnchantingTable; its animation fields
     * survive replacement because they are copied across.
     */
    private static final EnumMap<class_1306, class_2605> ENCHANT_ENTITIES = new EnumMap<>(class_1306.class);
    /**
     * Block state drawn for the table body; ensureEnchantingTable reassigns it whenever it builds
     * an entity, and both arms share it.
     */
    private static class_2680 enchantingState = class_2246.field_10485.method_9564();
    private static final EnumMap<class_1306, HeldBookState> ENCHANT_STATES = new EnumMap<>(class_1306.class);
    private static final EnumMap<class_1306, HeldPistonState> PISTON_STATES = new EnumMap<>(class_1306.class);
    /**
     * Written by updateHeldPivot: the last world position of each arm's pose origin and the game
     * tick it was taken at.
     */
    private static final EnumMap<class_1306, class_243> HELD_PIVOT_WORLD = new EnumMap<>(class_1306.class);
    private static final EnumMap<class_1306, Long> HELD_PIVOT_TICK = new EnumMap<>(class_1306.class);
    /**
     * Glyph particles from both arms share this one list, aged by tickHandParticles and drawn
     * relative to whichever book is being rendered.
     */
    private static final java.util.List<HandEnchantParticle> HAND_PARTICLES = new java.util.ArrayList<>();
    /**
     * Game tick of the last aging pass; starting at -1 lets the first real tick through, and
     * afterwards particles age at most once per tick even when both arms render.
     */
    private static long lastParticleUpdateTick = -1L;
    private InHandBlockEntityRenderer() {
    }

    /**
     * Dispatches on the stack's item: class_1802.field_8657 goes to the table path, field_8249 or
     * field_8105 to the piston path, each unless its PunchyConfig switch disables it. A null or
     * empty stack, a null player, any other item or a path that bails out gives false.
     */
    public static boolean renderIfSupported(
        class_1799 stack,
        class_746 player,
        class_1306 arm,
        class_4587 poseStack,
        class_11659 bufferSource,
        int packedLight,
        float partialTicks
    ) {
        if (stack == null || stack.method_7960() || player == null) {
            return false;
        }

        if (stack.method_31574(class_1802.field_8657)) {
            if (PunchyConfig.disableEnchantingTableModels()) {
                return false;
            }
            return renderEnchantingTable(player, arm, poseStack, bufferSource, packedLight, partialTicks);
        }

        if (stack.method_31574(class_1802.field_8249) || stack.method_31574(class_1802.field_8105)) {
            if (PunchyConfig.disablePistonModels()) {
                return false;
            }
            return renderPiston(player, arm, stack, poseStack, bufferSource, packedLight);
        }
        return false;
    }

    /**
     * Draws the table block, then the class_2605 book through the block-entity dispatcher inside a
     * nested pose, so the book and its particles share one frame. A null level, entity or render
     * state returns false before any pose push, leaving the stack untouched.
     */
    private static boolean renderEnchantingTable(
        class_746 player,
        class_1306 arm,
        class_4587 poseStack,
        class_11659 bufferSource,
        int packedLight,
        float partialTicks
    ) {
        class_310 mc = class_310.method_1551();
        class_4184 camera = mc.field_1773.method_19418();
        class_1937 level = player.method_73183();
        if (level == null) {
            return false;
        }

        // The player's block position is the entity position, so it follows the player; a null arm
        // is folded into field_6183 here and in every per-arm map.
        class_2605 enchantingTableEntity = ensureEnchantingTable(level, player.method_24515(), arm != null ? arm : class_1306.field_6183);
        if (enchantingTableEntity == null) {
            return false;
        }

        class_824 dispatcher = mc.method_31975();
        // The same camera object goes to the dispatcher, to cameraState and to the world-position
        // math further down.
        dispatcher.method_3549(camera);
        class_12075 cameraState = buildCameraState(camera);
        // A null render state from the compat wrapper means there is nothing to draw, so the
        // method stops before pushing.
        class_11954 renderState = punchy.compat.entityculling.EntityCullingCompat.withBlockEntityFrustumCullingDisabled(
            () -> dispatcher.method_74348(enchantingTableEntity, partialTicks, (class_11683.class_11792) null)
        );
        if (renderState == null) {
            return false;
        }

        poseStack.method_22903();
        // Offset and 45-degree tilt come before the scale; the -0.5 shift after scaling centres
        // the unit block on the tilted pivot, e.g. the corner (1,1,1) lands at 0.26 along each
        // scaled axis.
        poseStack.method_46416(0.0f, ENCHANT_TABLE_Y_OFFSET, ENCHANT_TABLE_Z_OFFSET);
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(ENCHANT_TABLE_TILT_DEG));
        poseStack.method_22905(ENCHANT_TABLE_SCALE, ENCHANT_TABLE_SCALE, ENCHANT_TABLE_SCALE);
        poseStack.method_46416(-0.5f, -0.5f, -0.5f);
        bufferSource.method_73481(poseStack, enchantingState, packedLight, class_4608.field_21444, 0);

        // Book pose: fall offset and scale; also used as the particle target space.
        poseStack.method_22903();
        // Per-arm book state, created on first use and kept across frames so the equip delay and
        // fall offset carry over.
        HeldBookState state = ENCHANT_STATES.computeIfAbsent(arm != null ? arm : class_1306.field_6183, k -> new HeldBookState());
        boolean disablePhysics = punchy.compat.EmfEtfCemCompat.disableProxyPhysics(punchy.compat.EmfEtfCemCompat.ProxyPhysicsTarget.ENCHANTING_TABLE);
        // With proxy physics off the book is pinned: the offset and every animated entity field
        // are zeroed each frame, and the update and particle steps below are skipped.
        if (disablePhysics) {
            state.bookOffset = 0.0f;
            resetEnchantingBookState(enchantingTableEntity);
        }
        if (state.bookOffset != 0.0f) {
            poseStack.method_46416(0.0f, state.bookOffset, 0.0f);
        }
        // Scale the book around its pivot.
        poseStack.method_46416(0.5f, BOOK_ATTRACT_Y, 0.5f);
        // The point (0.5, BOOK_ATTRACT_Y, 0.5) stays put while everything else grows by 1.25
        // around it; a point 0.4 above it ends up 0.5 above it.
        poseStack.method_22905(ENCHANT_BOOK_SCALE, ENCHANT_BOOK_SCALE, ENCHANT_BOOK_SCALE);
        poseStack.method_46416(-0.5f, -BOOK_ATTRACT_Y, -0.5f);
        Vector3f baseTarget = new Vector3f(BOOK_ATTRACT_X, BOOK_ATTRACT_Y, BOOK_ATTRACT_Z);
        // localTarget is baseTarget run through the per-arm proxy profile, and equals it when no
        // profile exists; the debug marker is drawn there under its own push and pop.
        Vector3f localTarget = applyParticleProxy(new Vector3f(baseTarget), arm);
        if (punchy.client.debug.PunchyDebug.DEBUG_POSITION_ENABLED && localTarget != null) {
            poseStack.method_22903();
            poseStack.method_46416(localTarget.x, localTarget.y, localTarget.z);
            renderDebugMarker(bufferSource, poseStack, packedLight);
            poseStack.method_22909();
        }
        // pivotPos maps the unproxied baseTarget through the current book pose into world space,
        // for particle spawning.
        class_243 pivotPos = resolvePoseWorld(poseStack, camera, baseTarget);
        Vector3f targetLocal = (localTarget != null) ? localTarget : baseTarget;
        if (!disablePhysics) {
            // Particles are drawn in the current book pose, so they share the book's scale and
            // fall offset.
            updateEnchantingBook(player, state, enchantingTableEntity, level.method_75260(), pivotPos);
            renderHandParticles(bufferSource, camera, partialTicks, packedLight, arm, poseStack, targetLocal);
        }

        // The book is drawn last; the two pops then undo the book push and the table push, in that
        // order.
        dispatcher.method_3555(renderState, poseStack, bufferSource, cameraState);
        poseStack.method_22909();
        poseStack.method_22909();
        return true;
    }

    /**
     * Draws a piston base and, when it is extended or lifted by falling, a head block moved
     * straight up in the base's model space. Nothing is pushed until the level check passes, and
     * the single outer push is popped before returning true.
     */
    private static boolean renderPiston(
        class_746 player,
        class_1306 arm,
        class_1799 stack,
        class_4587 poseStack,
        class_11659 bufferSource,
        int packedLight
    ) {
        class_1937 level = player.method_73183();
        if (level == null) {
            return false;
        }

        HeldPistonState state = PISTON_STATES.computeIfAbsent(arm != null ? arm : class_1306.field_6183, k -> new HeldPistonState());
        boolean sticky = stack.method_31574(class_1802.field_8105);
        // powered comes from isRedstoneBlock on the state at player.method_24515().method_10074(),
        // read again every frame.
        boolean powered = isRedstoneBlock(level.method_8320(player.method_24515().method_10074()));

        boolean disablePhysics = punchy.compat.EmfEtfCemCompat.disableProxyPhysics(punchy.compat.EmfEtfCemCompat.ProxyPhysicsTarget.PISTON);
        // Turning physics off snaps extension and fall to zero and clears extended, so turning it
        // back on while powered registers a change and plays the sound again.
        if (disablePhysics) {
            state.extension = 0.0f;
            state.fallOffset = 0.0f;
            state.extended = false;
        } else {
            // The player's method_24828(), field_6017 and the field_1351 part of method_18798()
            // are passed as onGround, fallDistance and deltaY.
            state.update(player, level, powered, player.method_24828(), (float) player.field_6017, (float) player.method_18798().field_1351);
        }

        // Easing never lands exactly on zero, so the 0.01 threshold hides the head once both
        // offsets are close to it; extension 0.005 with no fall draws the base alone.
        boolean showHead = state.extension > 0.01f || state.fallOffset > 0.01f;
        // The base carries showHead in field_12191 and faces field_11036; the head uses the same
        // facing and picks its field_12224 value by stickiness, so the two parts match.
        class_2680 baseState = (sticky ? class_2246.field_10615 : class_2246.field_10560)
            .method_9564()
            .method_11657(class_2665.field_12191, showHead)
            .method_11657(class_2665.field_10927, class_2350.field_11036);
        class_2680 headState = class_2246.field_10379
            .method_9564()
            .method_11657(class_2671.field_10927, class_2350.field_11036)
            .method_11657(class_2671.field_12224, sticky ? class_2764.field_12634 : class_2764.field_12637);
        poseStack.method_22903();
        poseStack.method_46416(0.0f, PISTON_Y_OFFSET, PISTON_Z_OFFSET);
        poseStack.method_22905(PISTON_SCALE, PISTON_SCALE, PISTON_SCALE);
        poseStack.method_46416(-0.5f, -0.5f, -0.5f);
        bufferSource.method_73481(poseStack, baseState, packedLight, class_4608.field_21444, 0);

        if (showHead) {
            poseStack.method_22903();
            // Head offset in model units before PISTON_SCALE: extension 0.95 with fallOffset 0.2
            // lifts it 1.15 units, about 0.71 after the 0.62 scale.
            poseStack.method_46416(0.0f, state.extension * PISTON_EXTEND_DISTANCE + state.fallOffset, 0.0f);
            bufferSource.method_73481(poseStack, headState, packedLight, class_4608.field_21444, 0);
            poseStack.method_22909();
        }
        poseStack.method_22909();
        return true;
    }

    /**
     * True when the state is one of the 21 listed class_2246 blocks or carries either of two
     * class_3481 tags; null gives false. Each test is independent, so their order does not change
     * the result.
     */
    private static boolean isRedstoneBlock(class_2680 state) {
        if (state == null) {
            return false;
        }
        if (state.method_27852(class_2246.field_10002)
            || state.method_27852(class_2246.field_10523)
            || state.method_27852(class_2246.field_10301)
            || state.method_27852(class_2246.field_10091)
            || state.method_27852(class_2246.field_10450)
            || state.method_27852(class_2246.field_10377)
            || state.method_27852(class_2246.field_10363)
            || state.method_27852(class_2246.field_10282)
            || state.method_27852(class_2246.field_10429)
            || state.method_27852(class_2246.field_22422)
            || state.method_27852(class_2246.field_10348)
            || state.method_27852(class_2246.field_10179)
            || state.method_27852(class_2246.field_10200)
            || state.method_27852(class_2246.field_10228)
            || state.method_27852(class_2246.field_10312)
            || state.method_27852(class_2246.field_27171)
            || state.method_27852(class_2246.field_10425)
            || state.method_27852(class_2246.field_10025)
            || state.method_27852(class_2246.field_10546)
            || state.method_27852(class_2246.field_28108)
            || state.method_27852(class_2246.field_43231)
        ) {
            return true;
        }
        return state.method_26164(class_3481.field_15493) || state.method_26164(class_3481.field_24076);
    }

    /**
     * Called each frame while physics is on: equip tracking and fall easing run per call, while
     * the open easing, the particle scan and the flip spring each run at most once per game tick,
     * guarded by lastFlipTick and lastParticleTick.
     */
    private static void updateEnchantingBook(class_746 player, HeldBookState state, class_2605 enchantingTableEntity, long tick, class_243 pivotPos) {
        state.onSeen(tick);
        state.updateFallPhysics(player.method_24828(), (float) player.field_6017, (float) player.method_18798().field_1351);

        // Once per game tick, as the flip spring below: each current value is copied into its
        // partner field before new values are computed. The pair then holds this tick and the one
        // before, and the render state is built from them.
        if (state.lastFlipTick != tick) {
            enchantingTableEntity.field_11965 = enchantingTableEntity.field_11966;
            enchantingTableEntity.field_11963 = enchantingTableEntity.field_11964;
            enchantingTableEntity.field_11960 = enchantingTableEntity.field_11958;

            // field_11966 closes 18% of the gap each tick, toward 1 once the open delay has passed
            // and toward 0 before it; from 0 it reads 0.18, then 0.3276.
            float targetOpen = state.shouldOpen(tick) ? 1.0f : 0.0f;
            enchantingTableEntity.field_11966 = class_3532.method_16439(0.18f, enchantingTableEntity.field_11966, targetOpen);
        }
        // These three are forced to zero on every call, after the per-tick copy has read
        // field_11964.
        enchantingTableEntity.field_11962 = 0.0f;
        enchantingTableEntity.field_11964 = 0.0f;
        enchantingTableEntity.field_11963 = 0.0f;

        boolean particlesThisTick = false;
        // The scan runs only after the open delay; lastParticleTick keeps a second frame in the
        // same tick from spawning again.
        if (state.shouldOpen(tick) && state.lastParticleTick != tick) {
            state.lastParticleTick = tick;
            class_2338 centerPos = player.method_24515();
            // Walks the 5 by 5 square around the player minus its inner 3 by 3: for dx from -1 to
            // 1 the jump from dz -1 to 2 leaves only dz -2 and 2, so 16 columns are visited.
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    if (dx > -2 && dx < 2 && dz == -1) { dz = 2; }
                    // Each column must pass the method_43048(16) == 0 roll, and then both heights
                    // dy 0 and 1 are checked.
                    if (player.method_59922().method_43048(16) == 0) {
                        for (int dy = 0; dy <= 1; dy++) {
                            class_2338 shelfPos = centerPos.method_10069(dx, dy, dz);
                            // A class_2246.field_10504 block counts only if the position halfway
                            // toward the player, by integer division, passes method_22347; dx 2
                            // and dz -1 check the offset (1, dy, 0).
                            if (player.method_73183().method_8320(shelfPos).method_27852(class_2246.field_10504) && player.method_73183().method_22347(centerPos.method_10069(dx / 2, dy, dz / 2))) {
                                // Spawn point is the block's corner plus a method_43058 offset on
                                // each axis.
                                double sX = shelfPos.method_10263() + player.method_59922().method_43058();
                                double sY = shelfPos.method_10264() + player.method_59922().method_43058();
                                double sZ = shelfPos.method_10260() + player.method_59922().method_43058();
                                spawnHandParticle(pivotPos, new class_243(sX, sY, sZ));
                                particlesThisTick = true;
                            }
                        }
                    }
                }
            }
        }

        // lastFlipTick is set only here, so the per-tick copy and easing earlier in the same call
        // still saw the old value.
        if (state.lastFlipTick != tick) {
            state.lastFlipTick = tick;
            if (particlesThisTick && state.shouldOpen(tick)) {
                // Flip spring: field_11969 is the target, kicked by (r - 0.5) * 0.6 on ticks that
                // spawned particles and decayed to 60% otherwise. field_11967 gains 40% of the
                // gap, is damped by 0.9 and is added to field_11958; from rest with target 0.3,
                // both become 0.108.
                enchantingTableEntity.field_11969 += (player.method_59922().method_43057() - 0.5f) * 0.6f;
            } else {
                enchantingTableEntity.field_11969 *= 0.6f;
            }
            float delta = enchantingTableEntity.field_11969 - enchantingTableEntity.field_11958;
            enchantingTableEntity.field_11967 += delta * 0.4f;
            enchantingTableEntity.field_11967 *= 0.9f;
            enchantingTableEntity.field_11958 += enchantingTableEntity.field_11967;
            enchantingTableEntity.field_11961++;
        }
    }

    /**
     * Zeroes all ten animation fields that updateEnchantingBook and ensureEnchantingTable touch; a
     * null entity is ignored.
     */
    private static void resetEnchantingBookState(class_2605 enchantingTableEntity) {
        if (enchantingTableEntity == null) {
            return;
        }
        enchantingTableEntity.field_11966 = 0.0f;
        enchantingTableEntity.field_11965 = 0.0f;
        enchantingTableEntity.field_11964 = 0.0f;
        enchantingTableEntity.field_11963 = 0.0f;
        enchantingTableEntity.field_11958 = 0.0f;
        enchantingTableEntity.field_11960 = 0.0f;
        enchantingTableEntity.field_11967 = 0.0f;
        enchantingTableEntity.field_11969 = 0.0f;
        enchantingTableEntity.field_11962 = 0.0f;
        enchantingTableEntity.field_11961 = 0;
    }

    /**
     * Returns this arm's entity, creating it at desiredPos on first use or rebuilding it when the
     * position changed, and copying all ten animation fields so the book keeps its pose and flip.
     * method_31662(level) runs on every call. A null position or arm falls back to
     * class_2338.field_10980 or field_6183.
     */
    private static class_2605 ensureEnchantingTable(class_1937 level, class_2338 desiredPos, class_1306 arm) {
        if (desiredPos == null) {
            desiredPos = class_2338.field_10980;
        }
        if (arm == null) {
            arm = class_1306.field_6183;
        }
        class_2605 current = ENCHANT_ENTITIES.get(arm);
        if (current == null) {
            enchantingState = class_2246.field_10485.method_9564();
            current = new class_2605(desiredPos, enchantingState);
            ENCHANT_ENTITIES.put(arm, current);
        } else if (!desiredPos.equals(current.method_11016())) {
            enchantingState = class_2246.field_10485.method_9564();
            class_2605 next = new class_2605(desiredPos, enchantingState);
            next.field_11961 = current.field_11961;
            next.field_11958 = current.field_11958;
            next.field_11960 = current.field_11960;
            next.field_11969 = current.field_11969;
            next.field_11967 = current.field_11967;
            next.field_11966 = current.field_11966;
            next.field_11965 = current.field_11965;
            next.field_11964 = current.field_11964;
            next.field_11963 = current.field_11963;
            next.field_11962 = current.field_11962;
            current = next;
            ENCHANT_ENTITIES.put(arm, current);
        }
        current.method_31662(level);
        return current;
    }

    /**
     * Copies the camera's values into a fresh class_12075, and a null camera yields the default
     * state. field_63080 reuses field_63078's value when method_19331 returns null. The rotation
     * goes into a new Quaternionf, so it does not share the camera's object.
     */
    private static class_12075 buildCameraState(class_4184 camera) {
        class_12075 state = new class_12075();
        if (camera == null) {
            return state;
        }
        state.field_63079 = camera.method_19332();
        state.field_63077 = camera.method_19328();
        state.field_63078 = camera.method_71156();
        state.field_63080 = camera.method_19331() != null ? camera.method_19331().method_73189() : state.field_63078;
        state.field_63081 = new org.joml.Quaternionf(camera.method_23767());
        return state;
    }

    /**
     * Records, for each arm, the world position of the current pose origin and the game tick it
     * was taken at; nothing is stored if any input or the resolved position is null.
     */
    public static void updateHeldPivot(class_746 player, class_1306 arm, class_4587 poseStack) {
        if (player == null || poseStack == null || player.method_73183() == null) {
            return;
        }
        if (arm == null) {
            arm = class_1306.field_6183;
        }
        class_4184 camera = class_310.method_1551().field_1773.method_19418();
        class_243 worldPos = resolvePoseWorld(poseStack, camera);
        if (worldPos == null) {
            return;
        }
        HELD_PIVOT_WORLD.put(arm, worldPos);
        HELD_PIVOT_TICK.put(arm, player.method_73183().method_75260());
    }

    /**
     * Returns the last pivot stored for the arm, or null if updateHeldPivot never stored one.
     */
    private static class_243 getHeldPivotWorld(class_1306 arm, long tick) {
        if (arm == null) {
            arm = class_1306.field_6183;
        }
        class_243 stored = HELD_PIVOT_WORLD.get(arm);
        if (stored == null) {
            return null;
        }
        Long lastTick = HELD_PIVOT_TICK.get(arm);
        if (lastTick != null && lastTick.longValue() == tick) {
            return stored;
        }
        return stored;
    }

    /**
     * Maps the pose origin to world space: the pose matrix gives a camera-relative offset, the
     * camera quaternion turns it into world axes, and adding the camera position makes it
     * absolute. A null stack or camera gives null.
     */
    private static class_243 resolvePoseWorld(class_4587 poseStack, class_4184 camera) {
        if (poseStack == null || camera == null) {
            return null;
        }
        org.joml.Matrix4f pose = new org.joml.Matrix4f(poseStack.method_23760().method_23761());
        org.joml.Vector4f center = new org.joml.Vector4f(0.0f, 0.0f, 0.0f, 1.0f);
        pose.transform(center);
        org.joml.Vector3f viewOffset = new org.joml.Vector3f(center.x(), center.y(), center.z());
        viewOffset.rotate(camera.method_23767());
        return camera.method_71156().method_1031(viewOffset.x(), viewOffset.y(), viewOffset.z());
    }

    /**
     * Same mapping for any local point, e.g. the book target (0, 0.75, 0); any null argument gives
     * null.
     */
    private static class_243 resolvePoseWorld(class_4587 poseStack, class_4184 camera, Vector3f local) {
        if (poseStack == null || camera == null || local == null) {
            return null;
        }
        org.joml.Matrix4f pose = new org.joml.Matrix4f(poseStack.method_23760().method_23761());
        org.joml.Vector4f point = new org.joml.Vector4f(local.x, local.y, local.z, 1.0f);
        pose.transform(point);
        org.joml.Vector3f viewOffset = new org.joml.Vector3f(point.x(), point.y(), point.z());
        viewOffset.rotate(camera.method_23767());
        return camera.method_71156().method_1031(viewOffset.x(), viewOffset.y(), viewOffset.z());
    }

    /**
     * Moves the base point by the BOOK profile for the arm's side, left only for field_6182. The
     * matrix is built as scale, X, Y, Z rotation, translate, so the point gets the offset first,
     * then the rotations Z, Y, X, then the scale. With no profile, base is returned as is.
     */
    private static Vector3f applyParticleProxy(Vector3f base, class_1306 arm) {
        if (base == null) {
            return null;
        }
        boolean left = (arm == class_1306.field_6182);
        EnchantParticleProxyTuning.Profile profile = EnchantParticleProxyTuning.get(
            EnchantParticleProxyTuning.Kind.BOOK,
            left
        );
        if (profile == null) {
            return base;
        }
        org.joml.Matrix4f transform = new org.joml.Matrix4f()
            .scale(profile.scale)
            .rotateX((float) Math.toRadians(profile.rotX))
            .rotateY((float) Math.toRadians(profile.rotY))
            .rotateZ((float) Math.toRadians(profile.rotZ))
            .translate(profile.offX, profile.offY, profile.offZ);
        org.joml.Vector4f point = new org.joml.Vector4f(base.x, base.y, base.z, 1.0f);
        transform.transform(point);
        return new Vector3f(point.x, point.y, point.z);
    }

    /**
     * Draws a class_2246.field_10058 block shrunk to 0.15 and centred on the current origin,
     * inside its own push and pop.
     */
    private static void renderDebugMarker(class_11659 bufferSource, class_4587 poseStack, int packedLight) {
        poseStack.method_22903();
        poseStack.method_22905(0.15f, 0.15f, 0.15f);
        poseStack.method_46416(-0.5f, -0.5f, -0.5f);
        bufferSource.method_73481(poseStack, class_2246.field_10058.method_9564(), packedLight, class_4608.field_21444, 0);
        poseStack.method_22909();
    }

    /**
     * Adds a particle at the shelf point that lives 30 to 39 ticks; a null argument adds nothing.
     */
    private static void spawnHandParticle(class_243 pivotPos, class_243 shelfPos) {
        if (pivotPos == null || shelfPos == null) {
            return;
        }
        int lifetime = 30 + (int) (Math.random() * 10.0);
        HAND_PARTICLES.add(new HandEnchantParticle(shelfPos, lifetime));
    }

    /**
     * Ages every particle by one and drops those that reach their lifetime, at most once per game
     * tick across both arms; removal goes through the iterator so the loop can delete while
     * walking.
     */
    private static void tickHandParticles(long tick) {
        if (tick == lastParticleUpdateTick) {
            return;
        }
        lastParticleUpdateTick = tick;
        java.util.Iterator<HandEnchantParticle> it = HAND_PARTICLES.iterator();
        while (it.hasNext()) {
            HandEnchantParticle p = it.next();
            p.age++;
            if (p.age >= p.lifetime) {
                it.remove();
            }
        }
    }

    /**
     * Ages the shared list, then draws each particle in the book's local space. Its world point
     * has the camera position removed and the inverse camera rotation applied, and the inverse
     * pose matrix then carries it into book space. No camera, no buffer, an empty list or a
     * missing pose or target draws nothing.
     */
    private static void renderHandParticles(class_11659 bufferSource, class_4184 camera, float partialTicks, int packedLight, class_1306 arm, class_4587 poseStack, Vector3f targetLocal) {
        if (camera == null || bufferSource == null) {
            return;
        }
        // Tick comes from the client's field_1687 world; without one, -1 skips aging but drawing
        // still happens.
        long tick = class_310.method_1551().field_1687 != null ? class_310.method_1551().field_1687.method_75260() : -1L;
        if (tick >= 0) {
            tickHandParticles(tick);
        }
        if (HAND_PARTICLES.isEmpty()) {
            return;
        }
        if (poseStack != null && targetLocal != null) {
            org.joml.Matrix4f localToView = new org.joml.Matrix4f(poseStack.method_23760().method_23761());
            org.joml.Matrix4f viewToLocal = new org.joml.Matrix4f(localToView).invert();
            org.joml.Quaternionf invLocalRot = localToView.getNormalizedRotation(new org.joml.Quaternionf()).invert();
            org.joml.Quaternionf invCam = new org.joml.Quaternionf(camera.method_23767()).invert();
            class_243 camPos = camera.method_71156();
            for (HandEnchantParticle p : HAND_PARTICLES) {
                class_1058 sprite = getGlyphSprite(p.spriteId);
                if (sprite == null) {
                    continue;
                }
                // t is life progress including partialTicks, clamped to 0..1, and curve ends as t
                // to the fourth. At t 0.5 a particle is halfway to the target and 0.075 below the
                // straight line; at t 1 it sits 1.2 below the target.
                float age = p.age + partialTicks;
                float t = age / p.lifetime;
                t = class_3532.method_15363(t, 0.0F, 1.0F);
                float inv = 1.0F - t;
                float curve = 1.0F - inv;
                curve *= curve;
                curve *= curve;
                // Glide from the shelf toward the book in book-local space, dipping towards the end.
                class_243 shelfDelta = p.shelf.method_1020(camPos);
                Vector3f shelfView = new Vector3f((float) shelfDelta.field_1352, (float) shelfDelta.field_1351, (float) shelfDelta.field_1350);
                shelfView.rotate(invCam);
                org.joml.Vector4f shelfLocal4 = new org.joml.Vector4f(shelfView.x, shelfView.y, shelfView.z, 1.0f);
                viewToLocal.transform(shelfLocal4);
                Vector3f shelfLocal = new Vector3f(shelfLocal4.x, shelfLocal4.y, shelfLocal4.z);
                // deltaLocal is scaled by inv, so x and z slide linearly from the shelf at t 0 to
                // the target at t 1.
                Vector3f deltaLocal = new Vector3f(shelfLocal).sub(targetLocal);
                float x = targetLocal.x + (deltaLocal.x * inv);
                float y = targetLocal.y + (deltaLocal.y * inv) - (curve * 1.2f);
                float z = targetLocal.z + (deltaLocal.z * inv);
                poseStack.method_22903();
                poseStack.method_46416(x, y, z);
                // Undoing the pose rotation makes the quad, built in the XY plane, face the view
                // instead of following the book's tilt.
                poseStack.method_22907(invLocalRot);
                // Every particle uses a fixed 0.04 size and 0xF000F0 light, whatever packedLight
                // is.
                renderParticleQuad(bufferSource, poseStack, sprite, 0.04f, 0xF000F0);
                poseStack.method_22909();

            }
            return;
        }
    }

    /**
     * Emits one quad of four vertices in the XY plane, size units across and centred on the
     * origin, white, opaque and with normal +Z. The bottom edge at -half takes v1 and the top edge
     * takes v0, so the sprite stands upright.
     */
    private static void renderParticleQuad(class_11659 bufferSource, class_4587 poseStack, class_1058 sprite, float size, int packedLight) {
        float half = size * 0.5f;
        float u0 = sprite.method_4594();
        float u1 = sprite.method_4577();
        float v0 = sprite.method_4593();
        float v1 = sprite.method_4575();
        bufferSource.method_73483(poseStack, class_12249.method_76000(class_1059.field_17898), (pose, consumer) -> {
            consumer.method_22918(pose.method_23761(), -half, -half, 0.0F)
                .method_1336(255, 255, 255, 255)
                .method_22913(u0, v1)
                .method_22922(class_4608.field_21444)
                .method_60803(packedLight)
                .method_60831(pose, 0.0F, 0.0F, 1.0F);
            consumer.method_22918(pose.method_23761(), half, -half, 0.0F)
                .method_1336(255, 255, 255, 255)
                .method_22913(u1, v1)
                .method_22922(class_4608.field_21444)
                .method_60803(packedLight)
                .method_60831(pose, 0.0F, 0.0F, 1.0F);
            consumer.method_22918(pose.method_23761(), half, half, 0.0F)
                .method_1336(255, 255, 255, 255)
                .method_22913(u1, v0)
                .method_22922(class_4608.field_21444)
                .method_60803(packedLight)
                .method_60831(pose, 0.0F, 0.0F, 1.0F);
            consumer.method_22918(pose.method_23761(), -half, half, 0.0F)
                .method_1336(255, 255, 255, 255)
                .method_22913(u0, v0)
                .method_22922(class_4608.field_21444)
                .method_60803(packedLight)
                .method_60831(pose, 0.0F, 0.0F, 1.0F);
        });
    }

    /**
     * Looks id up in the particle atlas, where a result equal to the entry for
     * class_1047.method_4539() counts as not found. It then tries minecraft:enchanted_hit and
     * returns null if that misses too, which makes renderHandParticles skip the particle.
     */
    private static class_1058 getGlyphSprite(class_2960 id) {
        if (id == null) {
            return null;
        }
        class_310 mc = class_310.method_1551();
        if (mc == null) {
            return null;
        }
        class_11697 atlasManager = mc.method_72703();
        if (atlasManager == null) {
            return null;
        }
        class_1059 atlas = atlasManager.method_73025(PARTICLE_ATLAS_ID);
        class_1058 missing = atlas.method_4608(class_1047.method_4539());
        class_1058 sprite = atlas.method_4608(id);
        if (sprite != null && sprite != missing) {
            return sprite;
        }
        class_2960 fallback = class_2960.method_60655("minecraft", "enchanted_hit");
        class_1058 fallbackSprite = atlas.method_4608(fallback);
        if (fallbackSprite != null && fallbackSprite != missing) {
            return fallbackSprite;
        }
        return null;
    }

    /**
     * Math.random() stays below 1, so idx runs 0 to 25 and the id is one of sga_a to sga_z; 0.12
     * gives idx 3 and sga_d.
     */
    private static class_2960 randomGlyphId() {
        int idx = (int) (Math.random() * 26.0);
        char letter = (char) ('a' + idx);
        return class_2960.method_60655("minecraft", "sga_" + letter);
    }

    /**
     * One glyph: spawn point, lifetime and sprite id are fixed when it is made; only age changes,
     * advanced by tickHandParticles.
     */
    private static final class HandEnchantParticle {
        private final class_243 shelf;
        private final int lifetime;
        private final class_2960 spriteId;
        private int age;

        private HandEnchantParticle(class_243 shelf, int lifetime) {
            this.shelf = shelf;
            this.lifetime = lifetime;
            this.spriteId = randomGlyphId();
        }
    }

    /**
     * lastFlipTick starts at Long.MIN_VALUE so the first per-tick step always runs; the other tick
     * fields start at 0, so a first onSeen at any tick above 4 counts as a fresh equip.
     */
    private static final class HeldBookState {
        private long lastEquipTick;
        private long lastSeenTick;
        private long lastParticleTick;
        private float bookOffset;
        private boolean wasOnGround = true;
        private long lastFlipTick = Long.MIN_VALUE;

        /**
         * A gap over ENCHANT_REEQUIP_RESET_TICKS restarts the equip clock: last seen at 100 and
         * seen again at 106, the book waits until 126; seen again at 103, the old clock stands.
         */
        private void onSeen(long tick) {
            if ((tick - lastSeenTick) > ENCHANT_REEQUIP_RESET_TICKS) {
                lastEquipTick = tick;
            }
            lastSeenTick = tick;
        }

        /**
         * Equipped at tick 100, this turns true at 120 and stays true.
         */
        private boolean shouldOpen(long tick) {
            return (tick - lastEquipTick) >= ENCHANT_OPEN_DELAY_TICKS;
        }

        /**
         * In the air the target mixes fall speed, full at 0.30, with fall distance, full at 2, and
         * clamps to 1; on the ground it is 0. deltaY -0.15 and fallDistance 1 give 0.5 + 0.375 =
         * 0.875, a target near 0.569. The offset then closes 10% of the gap toward a higher target
         * or 6% toward a lower one.
         */
        private void updateFallPhysics(boolean onGround, float fallDistance, float deltaY) {
            float targetOffset = 0.0f;
            if (!onGround) {
                float fallSpeed = class_3532.method_15363(-deltaY, 0.0f, 0.30f);
                float speedFactor = fallSpeed / 0.30f;
                float distanceFactor = class_3532.method_15363(fallDistance / 2.0f, 0.0f, 1.0f);
                float fallFactor = class_3532.method_15363(speedFactor + (distanceFactor * 0.75f), 0.0f, 1.0f);
                targetOffset = ENCHANT_BOOK_FLOAT_MAX * fallFactor;
            }

            float lerp = targetOffset > bookOffset ? ENCHANT_BOOK_RISE_LERP : ENCHANT_BOOK_FALL_LERP;
            bookOffset = class_3532.method_16439(lerp, bookOffset, targetOffset);
            wasOnGround = onGround;
        }
    }

    /**
     * Per-arm piston animation timed by System.nanoTime; lastUpdateTime starts at construction, so
     * the first update sees a short interval.
     */
    private static final class HeldPistonState {
        private boolean extended;
        private float extension;
        private float fallOffset;
        private long lastUpdateTime;

        private HeldPistonState() {
            this.lastUpdateTime = System.nanoTime();
        }

        /**
         * Turns elapsed seconds into ticks at 20 per second and uses 1 - base^ticks factors, so
         * each tick closes the same share of the gap at any frame rate. dt is capped at 0.1 s, and
         * zero or negative dt changes nothing. At dt 0.05 s, extendLerp is 0.75, riseLerp 0.08 and
         * dropLerp 0.35.
         */
        private void update(class_746 player, class_1937 level, boolean powered, boolean onGround, float fallDistance, float deltaY) {
            if (player == null || level == null) {
                return;
            }
            long now = System.nanoTime();
            float dt = (now - lastUpdateTime) / 1_000_000_000.0f;
            lastUpdateTime = now;
            if (dt <= 0.0f) {
                return;
            }
            if (dt > 0.1f) {
                dt = 0.1f;
            }
            float tickLerp = dt * 20.0f;
            float extendLerp = 1.0f - (float) Math.pow(0.25, tickLerp);
            float riseLerp = 1.0f - (float) Math.pow(0.92f, tickLerp);
            float dropLerp = 1.0f - (float) Math.pow(0.65f, tickLerp);

            // Powered extension aims at 0.95 rather than 1.
            float target = powered ? 0.95f : 0.0f;
            extension = class_3532.method_16439(extendLerp, extension, target);

            float targetFall = 0.0f;
            // The fall lift uses the larger of normalised speed, full at 0.6, and distance, full
            // at 6, times 0.65 * 1.15; deltaY -0.3 and fallDistance 1.5 give max(0.5, 0.25) and a
            // target near 0.374.
            if (!onGround) {
                float fallSpeed = class_3532.method_15363(-deltaY, 0.0f, PISTON_FALL_SPEED_MAX);
                float speedFactor = fallSpeed / PISTON_FALL_SPEED_MAX;
                float distanceFactor = class_3532.method_15363(fallDistance / PISTON_FALL_DISTANCE_MAX, 0.0f, 1.0f);
                float fallFactor = Math.max(speedFactor, distanceFactor);
                targetFall = PISTON_FALL_MAX * fallFactor * 1.15f;
            }

            float lerp = targetFall > fallOffset ? riseLerp : dropLerp;
            // Once grounded with lift left, the drop factor is raised by half, capped at 1, so the
            // head settles faster.
            if (onGround && fallOffset > 0.0f && targetFall == 0.0f) {
                lerp = Math.min(1.0f, lerp * 1.5f);
            }
            fallOffset = class_3532.method_16439(lerp, fallOffset, targetFall);
            // Only a change of powered against the extended flag makes a sound, so a steady state
            // stays silent; extended starts false, so the first powered update plays one.
            // method_8486 gets the player's coordinates, the class_3417 value for the new state,
            // volume 0.3 and pitch 0.7 or 0.6.
            if (powered != extended) {
                extended = powered;
                float volume = 0.3f;
                float pitch = powered ? 0.7f : 0.6f;
                level.method_8486(
                    player.method_23317(),
                    player.method_23318(),
                    player.method_23321(),
                    powered ? class_3417.field_15134 : class_3417.field_15228,
                    class_3419.field_15245,
                    volume,
                    pitch,
                    false
                );
            }
        }
    }
}
