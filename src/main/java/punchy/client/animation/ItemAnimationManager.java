/*
 * Keeps one PoseHandler per hand for custom item models and decides each tick which clip it shows.
 * The clip name is a persistent type a state machine set, else "useItem" while the player uses
 * that hand; the clip itself comes from PunchyAnimationManager by name. applyToParts later writes
 * the pose of the hand mapped to the rendered arm onto the item's parts.
 */
package punchy.client.animation;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_310;
import net.minecraft.class_630;

import punchy.client.animation.data.AnimationClip;

/**
 * Animates the bones of custom item models. Each hand shows the clip named after its current
 * animation type: the persistent type a state machine set (for example "useItem" while a bow is
 * drawn), else "useItem" while the hand's item is in use.
 */
public final class ItemAnimationManager {
    /**
     * Hand to persistent type; a present entry also keeps tick from resetting looping from the
     * clip.
     */
    private static final Map<class_1268, String> PERSISTENT = new EnumMap<>(class_1268.class);
    private static final Map<class_1268, PoseHandler> PLAYERS = new EnumMap<>(class_1268.class);

    private ItemAnimationManager() {
    }

    /** Without force, a different type already set on the hand is kept. */
    public static void setPersistentType(class_1268 hand, String type, boolean looping, boolean force) {
        if (!force && PERSISTENT.containsKey(hand)) {
            return;
        }
        PERSISTENT.put(hand, type);
        player(hand).setLooping(looping);
    }

    public static void clearPersistentType(class_1268 hand, String type) {
        // Removes the entry only while it still holds this type, so a type another machine set in
        // its place stays.
        PERSISTENT.remove(hand, type);
    }

    /** Once per client tick: starts the clip of each hand's type when it changed and advances it. */
    public static void tick(class_310 client) {
        for (class_1268 hand : class_1268.values()) {
            String type = PERSISTENT.get(hand);
            if (type == null && client.field_1724 != null && client.field_1724.method_6115() && client.field_1724.method_6058() == hand) {
                type = "useItem";
            }
            AnimationClip clip = type == null ? null : PunchyAnimationManager.getClip(type);
            PoseHandler player = player(hand);
            if (clip == null) {
                if (player.isPlaying()) {
                    player.stopImmediateWithBlendOut();
                }
            } else if (player.getCurrentClip() != clip || !player.isPlaying()) {
                // A persistent type keeps the looping flag passed to setPersistentType; otherwise
                // the clip decides.
                if (!PERSISTENT.containsKey(hand)) {
                    player.setLooping(clip.isLooping());
                }
                // Non-looping clips hold their last frame, so they keep playing and are not
                // restarted on the next tick.
                player.play(clip, 1.0f, false, !clip.isLooping());
            }
            // Zero motion, so a looping clip runs at the base loop speed.
            player.tick(0.0f);
        }
    }

    public static void applyToParts(class_1306 arm, Map<String, class_630> parts, float partialTicks) {
        // The arm used by the main hand takes the main-hand player; any other arm takes the
        // offhand's.
        PoseHandler player = PLAYERS.get(PunchyAnimationManager.getUseArm(class_310.method_1551(), class_1268.field_5808) == arm
                ? class_1268.field_5808 : class_1268.field_5810);
        if (player != null) {
            player.applyTransformations(parts, partialTicks);
        }
    }

    private static PoseHandler player(class_1268 hand) {
        // Players are made on first use and loop by default.
        return PLAYERS.computeIfAbsent(hand, h -> {
            PoseHandler player = new PoseHandler();
            player.setLooping(true);
            return player;
        });
    }
}
