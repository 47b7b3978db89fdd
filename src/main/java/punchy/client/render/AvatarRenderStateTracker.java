/*
 * Links each render state to the player it was built for in a static WeakHashMap, so an entry
 * lapses once its state is otherwise unreachable; null states are ignored, and setting a null
 * player removes the link.
 */
package punchy.client.render;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_10055;
import net.minecraft.class_742;

public final class AvatarRenderStateTracker {
	private static final Map<class_10055, class_742> STATE_TO_PLAYER = new WeakHashMap<>();

	private AvatarRenderStateTracker() {
	}

	public static void set(class_10055 state, class_742 player) {
		if (state == null) {
			return;
		}
		if (player == null) {
			STATE_TO_PLAYER.remove(state);
			return;
		}
		STATE_TO_PLAYER.put(state, player);
	}

	public static class_742 get(class_10055 state) {
		if (state == null) {
			return null;
		}
		return STATE_TO_PLAYER.get(state);
	}
}
