/*
 * Adds a chest-lid animation and a light override to the class_10262 renderer. At the end of
 * method_64518 it copies the in-hand flag, the y component of method_18798(), the class_10256
 * check and the riding check into the render state, and it clears the lid-applied flag. At the
 * start of method_64519 that state and InHandLidPhysics set the rotation of a lid part. The lid
 * part is found once per renderer by reflection and then cached. The model submit in method_64519
 * is redirected so that a non-negative light stored on the state replaces the light value passed
 * in.
 */
package punchy.mixin.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_10004;
import net.minecraft.class_10255;
import net.minecraft.class_10256;
import net.minecraft.class_10262;
import net.minecraft.class_11659;
import net.minecraft.class_11683;
import net.minecraft.class_12075;
import net.minecraft.class_1921;
import net.minecraft.class_310;
import net.minecraft.class_3879;
import net.minecraft.class_4587;
import net.minecraft.class_583;
import net.minecraft.class_630;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.BoatInHandContext;
import punchy.client.render.BoatLidState;
import punchy.client.render.InHandLidPhysics;

@Mixin(class_10262.class)
public abstract class AbstractBoatRendererMixin {
	@Shadow protected abstract class_583<?> method_64517();
	/**
	 * Keyed by renderer identity, so each renderer instance maps to the one lid part found on its
	 * model. Only successful searches are stored, so a renderer with no lid is searched again on
	 * every call.
	 */
	@Unique private static final Map<Object, class_630> RENDERER_LID_CACHE = new IdentityHashMap<>();
	/**
	 * Each name is tried over the whole part tree before the next one, so earlier and more
	 * specific names win. Matching is by lowercase substring, so a short name like "top" can match
	 * keys that merely contain it.
	 */
	@Unique private static final String[] LID_NAMES = new String[] {
		"chest_lid", "lid", "chestlid", "chest_top", "chest", "top"
	};

	@Inject(
		method = "method_64518(Lnet/minecraft/class_10255;Lnet/minecraft/class_10004;F)V",
		at = @At("TAIL")
	)
	private void punchy$storeBoatState(class_10255 boat, class_10004 state, float tickDelta, CallbackInfo ci) {
		if (state instanceof BoatLidState boatState) {
			boatState.punchy$setInHand(BoatInHandContext.isActive());
			boatState.punchy$setVy(boat.method_18798().field_1351);
			boatState.punchy$setChestBoat(boat instanceof class_10256);
			// Cleared on every state update, so the HEAD injection of method_64519 animates the
			// lid unless something marks it applied after this point.
			boatState.punchy$setLidApplied(false);
			class_746 player = class_310.method_1551().field_1724;
			boatState.punchy$setPlayerRiding(player != null && boat.method_5626(player));
		}
	}

	@Inject(
		method = "method_64519(Lnet/minecraft/class_10004;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V",
		at = @At("HEAD")
	)
	private void punchy$animateChestLidFromRenderer(class_10004 state, class_4587 matrices, class_11659 queue, class_12075 camera, CallbackInfo ci) {
		if (!(state instanceof BoatLidState boatState)) {
			return;
		}
		if (!boatState.punchy$isInHand() || boatState.punchy$isLidApplied()) {
			return;
		}
		// The lid part belongs to the renderer's model and is shared by every boat that renderer
		// draws. Its rotation is therefore rewritten from the current state on each render.
		class_630 lid = resolveRendererLid(this);
		if (lid == null) {
			return;
		}
		float target = InHandLidPhysics.computeFallTarget(class_310.method_1551().field_1724);
		float current = boatState.punchy$getLidOpen();
		// The new timestamp is stored only after updateLid has used the previous one, so the next
		// step is measured from this frame.
		long now = System.nanoTime();
		float next = InHandLidPhysics.updateLid(current, target, boatState.punchy$getLidLastUpdateNanos(), now);
		boatState.punchy$setLidOpen(next);
		boatState.punchy$setLidLastUpdateNanos(now);
		// Maps the open amount to up to a quarter turn: next = 1 gives -π/2 (about -1.571), and
		// next = 0.5 gives about -0.785.
		lid.field_3654 = -next * 1.5707964F;
	}

	@Redirect(
		method = "method_64519(Lnet/minecraft/class_10004;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/class_11659;method_73489(Lnet/minecraft/class_3879;Ljava/lang/Object;Lnet/minecraft/class_4587;Lnet/minecraft/class_1921;IIILnet/minecraft/class_11683$class_11792;)V"
		)
	)
	private void punchy$redirectSubmitModel(
		class_11659 instance,
		class_3879 model,
		Object state,
		class_4587 matrices,
		class_1921 renderLayer,
		int light,
		int overlay,
		int tintedColor,
		class_11683.class_11792 crumbling
	) {
		// Any negative value, including the state's default of -1, keeps the light passed to the
		// original call. A value of 0 or more replaces it for this submit only.
		if (state instanceof BoatLidState boatLightState) {
			int override = boatLightState.punchy$getLight();
			if (override >= 0) {
				light = override;
			}
		}
		instance.method_73489(model, state, matrices, renderLayer, light, overlay, tintedColor, crumbling);
	}

	@Unique
	private static class_630 resolveRendererLid(Object renderer) {
		if (renderer == null) {
			return null;
		}
		class_630 cached = RENDERER_LID_CACHE.get(renderer);
		if (cached != null) {
			return cached;
		}
		Class<?> type = renderer.getClass();
		// Walks the renderer's class and then its superclasses, so fields declared on parent
		// classes are searched too. The first field that yields a lid ends the walk.
		while (type != null && type != Object.class) {
			for (Field field : type.getDeclaredFields()) {
				field.setAccessible(true);
				Object value;
				try {
					value = field.get(renderer);
				} catch (IllegalAccessException ignored) {
					continue;
				}
				String fieldName = field.getName().toLowerCase(Locale.ROOT);
				// A model field is searched from its root part. A bare part field is taken as the
				// lid itself when its lowercase field name contains "lid"; otherwise its children
				// are searched.
				if (value instanceof class_583<?> model) {
					class_630 lid = findLidInModel(model);
					if (lid != null) {
						RENDERER_LID_CACHE.put(renderer, lid);
						return lid;
					}
				} else if (value instanceof class_630 part) {
					class_630 lid = findLidInPart(part, fieldName);
					if (lid != null) {
						RENDERER_LID_CACHE.put(renderer, lid);
						return lid;
					}
				}
			}
			type = type.getSuperclass();
		}
		return null;
	}

	@Unique
	private static class_630 findLidInModel(class_583<?> model) {
		if (model == null) {
			return null;
		}
		class_630 root = findRootPart(model);
		if (root == null) {
			return null;
		}
		for (String name : LID_NAMES) {
			class_630 lid = findChildRecursive(root, name);
			if (lid != null) {
				return lid;
			}
		}
		return null;
	}

	@Unique
	private static class_630 findLidInPart(class_630 part, String fieldName) {
		if (part == null) {
			return null;
		}
		if (fieldName != null) {
			String name = fieldName.toLowerCase(Locale.ROOT);
			// Only the Java field name is checked here, so a field named, say, "chestLid" returns
			// the part without looking at its children.
			if (name.contains("lid")) {
				return part;
			}
		}
		for (String lidName : LID_NAMES) {
			class_630 found = findChildRecursive(part, lidName);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Unique
	private static class_630 findRootPart(class_583<?> model) {
		Class<?> type = model.getClass();
		while (type != null && type != Object.class) {
			try {
				Method method = type.getDeclaredMethod("root");
				if (class_630.class.isAssignableFrom(method.getReturnType())) {
					method.setAccessible(true);
					return (class_630)method.invoke(model);
				}
			} catch (Throwable ignored) {
			}
			for (Field field : type.getDeclaredFields()) {
				// The first class_630 field is returned even when its value is null, which ends
				// the search with no root. Which field comes first depends on the order
				// getDeclaredFields returns.
				if (class_630.class.isAssignableFrom(field.getType())) {
					try {
						field.setAccessible(true);
						return (class_630)field.get(model);
					} catch (IllegalAccessException ignored) {
					}
				}
			}
			type = type.getSuperclass();
		}
		return null;
	}

	@Unique
	private static class_630 findChildRecursive(class_630 root, String name) {
		if (root == null || name == null) {
			return null;
		}
		try {
			class_630 direct = root.method_32086(name);
			if (direct != null) {
				return direct;
			}
		} catch (Throwable ignored) {
		}
		Map<?, ?> children = getChildren(root);
		if (children == null || children.isEmpty()) {
			return null;
		}
		for (Map.Entry<?, ?> entry : children.entrySet()) {
			Object keyObj = entry.getKey();
			// Keys are lowercased before the substring test, so with name "lid" a child keyed
			// "Chest_Lid" matches. Direct children are checked before any deeper part.
			if (keyObj instanceof String key && key.toLowerCase(Locale.ROOT).contains(name)) {
				Object value = entry.getValue();
				if (value instanceof class_630 part) {
					return part;
				}
			}
		}
		for (Object value : children.values()) {
			if (value instanceof class_630 child) {
				class_630 found = findChildRecursive(child, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Unique
	private static Map<?, ?> getChildren(class_630 part) {
		Class<?> type = part.getClass();
		while (type != null && type != Object.class) {
			for (Field field : type.getDeclaredFields()) {
				if (Map.class.isAssignableFrom(field.getType())) {
					try {
						field.setAccessible(true);
						Object value = field.get(part);
						if (value instanceof Map<?, ?> map) {
							return map;
						}
					} catch (IllegalAccessException ignored) {
					}
				}
			}
			type = type.getSuperclass();
		}
		return null;
	}
}
