/*
 * Draws a held boat item as a full boat entity model. tryRender takes a client-side boat entity
 * from a per-hand cache, has the entity render dispatcher build its render state at the current
 * partial tick, and submits it scaled, turned and shifted by in-hand fall physics. For chest boats
 * a plain boat of the same kind is drawn. A chest block entity is then drawn on it, placed from
 * chest pose data in the boat's render state, with a lid opened by fall physics. A false return
 * tells the caller nothing was drawn here.
 */
package punchy.client.render;

import java.util.EnumMap;

import net.minecraft.class_10004;
import net.minecraft.class_10017;
import net.minecraft.class_10255;
import net.minecraft.class_10256;
import net.minecraft.class_11659;
import net.minecraft.class_11954;
import net.minecraft.class_11959;
import net.minecraft.class_12075;
import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1749;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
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
import net.minecraft.class_898;

import org.joml.Quaternionf;

import punchy.compat.EmfEtfCemCompat;
import punchy.mixin.client.accessor.BoatItemAccessor;
import punchy.mixin.client.accessor.ChestRenderStateAccessor;
import punchy.platform.Services;

public final class BoatInHandRenderer {
	private static final String BERYL_MOD_ID = "beryl";
	private static final EnumMap<class_1268, BoatCache> CACHE = new EnumMap<>(class_1268.class);
	/**
	 * Lid openness and its last update time per hand, read and written by
	 * InHandLidPhysics.updateLid.
	 */
	private static final EnumMap<class_1268, Float> CHEST_LID_OPEN = new EnumMap<>(class_1268.class);
	private static final EnumMap<class_1268, Long> CHEST_LID_LAST_UPDATE = new EnumMap<>(class_1268.class);
	private static final float SCALE = 0.6F;
	private static final float ROT_Y = (float) Math.PI;

	private BoatInHandRenderer() {
	}

	public static boolean isBoatStack(class_1799 stack) {
		return stack != null && !stack.method_7960() && stack.method_7909() instanceof class_1749;
	}

	/**
	 * Returns true only after the boat has been submitted; every false return happens before
	 * anything is queued. hand must be non-null because the EnumMap cache rejects null keys.
	 */
	public static boolean tryRender(
		class_1799 stack,
		class_1268 hand,
		class_4587 matrices,
		class_11659 queue,
		int light,
		class_12075 cameraState
	) {
		if (!(stack.method_7909() instanceof class_1749 boatItem)) {
			return false;
		}
		if (shouldUseVanillaBoatRender(stack)) {
			return false;
		}

		class_310 client = class_310.method_1551();
		if (client == null || client.field_1687 == null) {
			return false;
		}

		BoatCache cache = CACHE.computeIfAbsent(hand, h -> new BoatCache());
		class_10255 boat = cache.resolve(boatItem, stack, client);
		if (boat == null) {
			return false;
		}
		// This is the entity whose state is drawn; for chest boats it is the plain base boat when
		// one could be made.
		class_10255 renderBoat = cache.getRenderBoat();
		if (renderBoat == null) {
			return false;
		}

		// Only the player's field_1351 velocity component is copied onto both boats, with the
		// other two components set to zero.
		if (client.field_1724 != null) {
			boat.method_18800(0.0D, client.field_1724.method_18798().field_1351, 0.0D);
			renderBoat.method_18800(0.0D, client.field_1724.method_18798().field_1351, 0.0D);
		}
		// Copies the current angles into field_5982 and field_6004, so blending between old and
		// new angles at any partial tick gives the same pose.
		boat.field_5982 = boat.method_36454();
		boat.field_6004 = boat.method_36455();
		renderBoat.field_5982 = renderBoat.method_36454();
		renderBoat.field_6004 = renderBoat.method_36455();

		class_898 dispatcher = client.method_1561();
		if (dispatcher == null) {
			return false;
		}

		class_12075 resolvedCamera = ensureCameraState(cameraState, client);
		if (resolvedCamera == null) {
			return false;
		}

		// The pop sits in finally so the context is restored even on the early false return below
		// or on an exception.
		BoatInHandContext.push();
		try {
			dispatcher.method_3941(client.field_1773.method_19418(), renderBoat);
			float partialTicks = client.method_61966().method_60637(true);
			class_10017 renderState = dispatcher.method_72977(renderBoat, partialTicks);
			if (renderState == null) {
				return false;
			}
			if (renderState instanceof BoatLidState lidState) {
				lidState.punchy$setLight(light);
			}
			// Both the lid state's own light and the generic light field get the caller's value
			// after extraction.
			renderState.field_61820 = light;

			matrices.method_22903();
			// The fall physics value is damped to 30%: 0.5 moves the boat 0.15 on y, before SCALE
			// is applied, so the shift is not shrunk.
			float fallOffset = InHandFallPhysics.update(client.field_1724, hand) * 0.3F;
			if (fallOffset != 0.0F) {
				matrices.method_46416(0.0F, fallOffset, 0.0F);
			}
			matrices.method_22905(SCALE, SCALE, SCALE);
			matrices.method_22907(class_7833.field_40716.rotation(ROT_Y));
			dispatcher.method_72976(renderState, resolvedCamera, 0.0D, 0.0D, 0.0D, matrices, queue);
			// Tested on the created entity, since the drawn entity may be the plain base boat
			// without a chest.
			if (boat instanceof class_10256) {
				ChestProxyTuning.Kind chestKind = resolveChestProxyKind(stack);
				renderChestInBoat(
					hand,
					boat,
					renderState,
					matrices,
					queue,
					resolvedCamera,
					client,
					chestKind,
					light
				);
			}
			// Popped only after the chest, so the chest inherits the boat's scale, turn and fall
			// shift.
			matrices.method_22909();
		} finally {
			BoatInHandContext.pop();
		}

		return true;
	}

	private static class_1299<?> resolveBoatEntityType(class_1749 boatItem) {
		if (boatItem == null) {
			return null;
		}
		return ((BoatItemAccessor) boatItem).punchy$getEntityType();
	}

	/**
	 * Holds the entity created for one hand's item and the entity actually drawn; they differ only
	 * for chest boats with a base boat.
	 */
	private static final class BoatCache {
		private class_1792 lastItem;
		private class_10255 boat;
		private class_10255 renderBoat;

		/**
		 * Rebuilds both entities when none exists, the item changed or the cached boat belongs to
		 * another world, and returns the created boat, which may be null.
		 */
		class_10255 resolve(class_1749 boatItem, class_1799 stack, class_310 client) {
			class_1792 item = stack.method_7909();
			// lastItem is updated even when creation fails. A null boat, or one of another world,
			// still forces another attempt next call.
			if (boat == null || lastItem != item || boat.method_73183() != client.field_1687) {
				lastItem = item;
				class_1299<?> type = resolveBoatEntityType(boatItem);
				if (type == null) {
					boat = null;
					renderBoat = null;
					return null;
				}
				// A type whose created entity is not a class_10255 yields a null boat; a created
				// one is placed at the origin and given 180 through method_36456.
				boat = type.method_5883(client.field_1687, class_3730.field_16462) instanceof class_10255 created ? created : null;
				if (boat != null) {
					boat.method_5814(0.0D, 0.0D, 0.0D);
					boat.method_36456(180.0F);
				}
				renderBoat = resolveRenderBoat(client, boatItem, boat);
			}
			return boat;
		}

		class_10255 getRenderBoat() {
			return renderBoat != null ? renderBoat : boat;
		}

		/**
		 * Only a class_10256 source gets a separate base boat, built like the main one; otherwise,
		 * or when no base type or entity is found, the source itself is returned.
		 */
		private class_10255 resolveRenderBoat(class_310 client, class_1749 boatItem, class_10255 source) {
			if (source instanceof class_10256) {
				class_1299<?> baseType = resolveBaseBoatType(resolveBoatEntityType(boatItem));
				if (baseType != null) {
					class_10255 baseBoat = baseType
						.method_5883(client.field_1687, class_3730.field_16462) instanceof class_10255 created
						? created
						: null;
					if (baseBoat != null) {
						baseBoat.method_5814(0.0D, 0.0D, 0.0D);
						baseBoat.method_36456(180.0F);
						return baseBoat;
					}
				}
			}
			return source;
		}
	}

	/**
	 * Maps a chest boat type to its plain counterpart by id path, e.g. oak_chest_boat to oak_boat
	 * and bamboo_chest_raft to bamboo_raft, keeping the namespace; other paths give null. The
	 * found type is kept only if its own id equals the requested one, so a lookup answering with
	 * another type is rejected.
	 */
	private static class_1299<?> resolveBaseBoatType(class_1299<?> type) {
		if (type == null) {
			return null;
		}
		class_2960 id = class_7923.field_41177.method_10221(type);
		if (id == null) {
			return null;
		}
		String path = id.method_12832();
		String basePath = null;
		if (path.endsWith("_chest_boat")) {
			basePath = path.replace("_chest_boat", "_boat");
		} else if (path.endsWith("_chest_raft")) {
			basePath = path.replace("_chest_raft", "_raft");
		}
		if (basePath == null) {
			return null;
		}
		class_2960 baseId = class_2960.method_60655(id.method_12836(), basePath);
		class_1299<?> baseType = class_7923.field_41177.method_63535(baseId);
		if (baseType == null) {
			return null;
		}
		class_2960 resolved = class_7923.field_41177.method_10221(baseType);
		return baseId.equals(resolved) ? baseType : null;
	}

	/**
	 * True only when beryl is loaded and the item id path ends in _boat, which already covers
	 * _chest_boat.
	 */
	private static boolean shouldUseVanillaBoatRender(class_1799 stack) {
		if (stack == null || stack.method_7960()) {
			return false;
		}
		if (Services.PLATFORM != null && Services.PLATFORM.isModLoaded(BERYL_MOD_ID)) {
			class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
			if (id == null) {
				return false;
			}
			String path = id.method_12832();
			return path.endsWith("_boat") || path.endsWith("_chest_boat");
		}
		return false;
	}

	private static void renderChestInBoat(
		class_1268 hand,
		class_10255 boat,
		class_10017 boatRenderState,
		class_4587 matrices,
		class_11659 queue,
		class_12075 cameraState,
		class_310 client,
		ChestProxyTuning.Kind chestKind,
		int light
	) {
		if (client == null || client.field_1687 == null) {
			return;
		}
		class_824 dispatcher = client.method_31975();
		if (dispatcher == null) {
			return;
		}
		// A fresh chest block entity at the origin, with the chest block's default state, is built
		// on every call and given the client world.
		class_2680 state = class_2246.field_10034.method_9564();
		class_2586 blockEntity = new class_2595(class_2338.field_10980, state);
		blockEntity.method_31662(client.field_1687);
		class_11954 blockRenderState = null;
		// Any failure while getting a renderer or extracting its state is swallowed; the state
		// then stays null and the chest is skipped below.
		try {
			class_827<class_2586, class_11954> renderer = dispatcher.method_3550(blockEntity);
			if (renderer != null) {
				blockRenderState = renderer.method_74335();
				if (blockRenderState != null) {
					renderer.method_74331(blockEntity, blockRenderState, 0.0F, class_243.field_1353, null);
				}
			}
		} catch (Throwable ignored) {
		}
		if (!(blockRenderState instanceof class_11959 chestState)) {
			return;
		}
		chestState.field_62676 = light;

		ChestProxyTuning.Profile profile = ChestProxyTuning.get(
			chestKind != null ? chestKind : ChestProxyTuning.Kind.BOAT
		);
		if (profile == null) {
			return;
		}

		boolean disablePhysics = EmfEtfCemCompat.disableProxyPhysics(
			EmfEtfCemCompat.ProxyPhysicsTarget.CHEST
		);
		float open;
		// With proxy physics disabled for chests the lid stays shut at 0; otherwise the fall
		// target goes with this hand's lid maps to updateLid.
		if (disablePhysics) {
			open = 0.0F;
		} else {
			float target = InHandLidPhysics.computeFallTarget(client.field_1724);
			open = InHandLidPhysics.updateLid(CHEST_LID_OPEN, CHEST_LID_LAST_UPDATE, hand, target);
		}
		((ChestRenderStateAccessor) chestState).punchy$setOpen(open);

		// Transform order: boat transforms without the flip, chest pose from the render state,
		// then the profile's offset, X, Y and Z rotations in degrees, and scale.
		matrices.method_22903();
		applyBoatTransforms(boatRenderState, matrices, false);
		applyChestPose(boatRenderState, matrices);
		matrices.method_46416(profile.offX, profile.offY, profile.offZ);
		matrices.method_22907(class_7833.field_40714.rotationDegrees(profile.rotX));
		matrices.method_22907(class_7833.field_40716.rotationDegrees(profile.rotY));
		matrices.method_22907(class_7833.field_40718.rotationDegrees(profile.rotZ));
		matrices.method_22905(profile.scale, profile.scale, profile.scale);
		dispatcher.method_3555(blockRenderState, matrices, queue, cameraState);
		matrices.method_22909();
	}

	/**
	 * Only item paths ending in _chest_raft give RAFT; empty stacks, unknown ids and all other
	 * items give BOAT.
	 */
	private static ChestProxyTuning.Kind resolveChestProxyKind(class_1799 stack) {
		if (stack == null || stack.method_7960()) {
			return ChestProxyTuning.Kind.BOAT;
		}
		class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
		if (id == null) {
			return ChestProxyTuning.Kind.BOAT;
		}
		String path = id.method_12832();
		if (path.endsWith("_chest_raft")) {
			return ChestProxyTuning.Kind.RAFT;
		}
		return ChestProxyTuning.Kind.BOAT;
	}

	private static void applyBoatTransforms(class_10017 renderState, class_4587 matrices) {
		applyBoatTransforms(renderState, matrices, true);
	}

	/**
	 * Raises by 0.375, turns by 180 minus the state's field_53274 (30 gives 150 degrees;
	 * non-class_10004 states count as 0), optionally negates X and Y, then adds a fixed 90-degree
	 * turn.
	 */
	private static void applyBoatTransforms(class_10017 renderState, class_4587 matrices, boolean flip) {
		float yRot = renderState instanceof class_10004 boatState ? boatState.field_53274 : 0.0F;
		matrices.method_46416(0.0F, 0.375F, 0.0F);
		matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - yRot));
		if (flip) {
			matrices.method_22905(-1.0F, -1.0F, 1.0F);
		}
		matrices.method_22907(class_7833.field_40716.rotationDegrees(90.0F));
	}

	/**
	 * Applies chest placement only when the state carries valid chest pose data; positions are
	 * divided by 16, so 8 becomes 0.5, and rotations are in radians.
	 */
	private static void applyChestPose(class_10017 renderState, class_4587 matrices) {
		if (!(renderState instanceof BoatLidState lidState)) {
			return;
		}
		if (!lidState.punchy$isChestPoseValid()) {
			return;
		}
		float x = lidState.punchy$getChestX() / 16.0F;
		float y = lidState.punchy$getChestY() / 16.0F;
		float z = lidState.punchy$getChestZ() / 16.0F;
		matrices.method_46416(x, y, z);
		matrices.method_22907(class_7833.field_40714.rotation(lidState.punchy$getChestRotX()));
		matrices.method_22907(class_7833.field_40716.rotation(lidState.punchy$getChestRotY()));
		matrices.method_22907(class_7833.field_40718.rotation(lidState.punchy$getChestRotZ()));
	}

	/**
	 * A given camera state is returned as is; otherwise one is built from the main camera, with
	 * field_63080 falling back to field_63078 when method_19331 returns null, and the rotation
	 * copied into a new quaternion.
	 */
	private static class_12075 ensureCameraState(class_12075 cameraState, class_310 client) {
		if (cameraState != null) {
			return cameraState;
		}
		if (client == null) {
			return null;
		}
		class_4184 main = client.field_1773.method_19418();
		if (main == null) {
			return null;
		}
		class_12075 state = new class_12075();
		state.field_63079 = main.method_19332();
		state.field_63077 = main.method_19328();
		state.field_63078 = main.method_71156();
		state.field_63080 = main.method_19331() != null
			? main.method_19331().method_73189()
			: state.field_63078;
		state.field_63081 = new Quaternionf(main.method_23767());
		return state;
	}

}
