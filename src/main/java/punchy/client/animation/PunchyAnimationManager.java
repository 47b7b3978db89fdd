/*
 * Central animation registry: it owns the pose and swim clip players, loads every pack's
 * player.animation.json whenever the resource manager instance changes, and answers clip and arm
 * questions for the state machines and renderers. tick reloads if needed, then advances both
 * players with the player's horizontal speed. Clips are kept three ways: by name with later packs
 * winning, by pack id, and a custom map without the bottom file. The render helpers combine the
 * drop stack from UseItemStateMachine with the equip stack from HandEquipStateMachine to pick what
 * an arm shows.
 */
package punchy.client.animation;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonParser;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_746;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import punchy.client.animation.data.AnimationClip;
import punchy.client.model.SimpleBedrockGeo;
import punchy.client.state.HandEquipStateMachine;
import punchy.client.state.MovementStateMachine;
import punchy.client.state.UseItemStateMachine;
import punchy.config.PunchyConfig;

/**
 * Holds the two clip players (poses and the swim/ride layer), the clips of
 * {@code assets/punchy/animations/player.animation.json} from every resource pack, and the
 * lookups the state machines use to pick a clip for a hand.
 */
public final class PunchyAnimationManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("punchy");
    private static final class_2960 CLIPS_ID = class_2960.method_60655("punchy", "animations/player.animation.json");

    /**
     * Player for the pose clips; its layers answer the dual-handed and effect queries below.
     */
    public static final PoseHandler POSE_HANDLER = new PoseHandler();
    /**
     * Separate player for the swim and ride layer, ticked with the same motion.
     */
    public static final PoseHandler SWIM_HANDLER = new PoseHandler();
    // Global playback speed; 1 is normal speed.
    public static float ANIMATION_SPEED = 1.0f;

    /**
     * Fixed clips cached on each reload; each is null when no pack defines that name.
     */
    public static AnimationClip HAND_IN_CLIP;
    public static AnimationClip HAND_OUT_CLIP;
    public static AnimationClip ROWING_CLIP;
    public static AnimationClip ROWING_BACK_CLIP;
    public static AnimationClip USE_SPEAR_POSE_1;
    public static AnimationClip USE_SPEAR_POSE_2;
    public static AnimationClip ATTACK_SPEAR_CLIP;
    public static AnimationClip SWIMING_CLIP;
    public static AnimationClip FALLING_IN_WATER_CLIP;

    /** Name → clip, the top-most pack winning; and pack id → name → clip. */
    private static final Map<String, AnimationClip> CLIPS = new HashMap<>();
    private static final Map<String, Map<String, AnimationClip>> CLIPS_BY_SOURCE = new HashMap<>();
    /**
     * Clips from every file above the bottom one; a built-in name appears here only when a pack
     * redefines it.
     */
    private static final Map<String, AnimationClip> CUSTOM_CLIPS = new HashMap<>();
    /**
     * The manager the clips came from, compared by identity to notice a reload.
     */
    private static class_3300 loadedFrom;
    /**
     * Arm of the hand given to setSourceHand; null when cleared or set with a null hand.
     */
    private static class_1306 sourceArm;

    public record ClipResolution(AnimationClip clip, String optionId, String note) {
    }

    private PunchyAnimationManager() {
    }

    /** Once per client tick: reloads the clips when the resource manager changed, then advances both players. */
    public static void tick(class_310 client) {
        ensureLoaded(client);
        // Without a player the motion is 0, so loops run at their base speed.
        float motion = client.field_1724 == null ? 0.0f : MovementStateMachine.horizontalSpeed(client.field_1724);
        POSE_HANDLER.tick(motion);
        SWIM_HANDLER.tick(motion);
    }

    public static void ensureLoaded(class_310 client) {
        class_3300 manager = client.method_1478();
        // The same manager instance means nothing to reload, and a null manager keeps the old
        // clips.
        if (manager == null || manager == loadedFrom) {
            return;
        }
        // Stored before parsing, so a pack that fails is not retried until the manager changes
        // again.
        loadedFrom = manager;
        // The renderers load the skeleton again from the new manager on their next frame.
        SimpleBedrockGeo.loadedParts.clear();
        CLIPS.clear();
        CLIPS_BY_SOURCE.clear();
        CUSTOM_CLIPS.clear();
        // The bottom-most file is the mod's own; the packs above it give custom clips.
        boolean builtIn = true;
        for (class_3298 resource : manager.method_14489(CLIPS_ID)) {
            String source = resource.method_14480();
            // Only the first resource listed is treated as built-in; every later one is custom.
            boolean custom = !builtIn;
            builtIn = false;
            try (InputStream in = resource.method_14482()) {
                for (AnimationClip clip : AnimationClip.parseFile(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject(), source)) {
                    // A later resource overwrites an earlier one under the same name, so the last
                    // one listed wins.
                    CLIPS.put(clip.getName(), clip);
                    CLIPS_BY_SOURCE.computeIfAbsent(source, s -> new HashMap<>()).put(clip.getName(), clip);
                    if (custom) {
                        CUSTOM_CLIPS.put(clip.getName(), clip);
                    }
                }
            } catch (Exception e) {
                // A pack that can't be read is logged and skipped; the other packs still load.
                LOGGER.warn("Animation clips of pack {} can't be read: {}", source, e.toString());
            }
        }
        // Refreshed after all packs are read, so each field points at the winning clip of its
        // name.
        HAND_IN_CLIP = CLIPS.get("hand_in");
        HAND_OUT_CLIP = CLIPS.get("hand_out");
        ROWING_CLIP = CLIPS.get("rowing");
        ROWING_BACK_CLIP = CLIPS.get("rowing_back");
        USE_SPEAR_POSE_1 = CLIPS.get("use_spear_pose_1");
        USE_SPEAR_POSE_2 = CLIPS.get("use_spear_pose_2");
        ATTACK_SPEAR_CLIP = CLIPS.get("attack_spear");
        SWIMING_CLIP = CLIPS.get("swiming");
        FALLING_IN_WATER_CLIP = CLIPS.get("falling_in_water");
    }

    public static AnimationClip getClip(String name) {
        return CLIPS.get(name);
    }

    /** The pose player's clip drives both arms right now. */
    public static boolean isDualHandedActive() {
        return POSE_HANDLER.isDualHandedNow();
    }

    public static boolean isDualHandedActive(AnimationClip clip, float time) {
        // Reads the effect at the given time, whatever any player is doing.
        return clip != null && clip.hasEffect("dual_handed", time);
    }

    public static boolean isDualHandedActive(class_310 client, AnimationClip clip, float time) {
        return isDualHandedActive(clip, time);
    }

    public static boolean isSwimDualHandedActive() {
        return SWIM_HANDLER.isDualHandedNow();
    }

    /** The main hand uses the player's main arm, the offhand the other one. */
    public static class_1306 getUseArm(class_310 client, class_1268 hand) {
        // With no player the main arm is taken to be the right one.
        class_1306 main = client == null || client.field_1724 == null ? class_1306.field_6183 : client.field_1724.method_6068();
        // A player whose main arm is left uses the right arm for the offhand.
        return hand == class_1268.field_5808 ? main : main.method_5928();
    }

    public static AnimationClip resolveHandedClip(String base, class_310 client, class_1268 hand) {
        return resolveHandedClip(base, client, hand, null);
    }

    public static AnimationClip resolveHandedClip(String base, class_310 client, class_1268 hand, String preferredOption) {
        return resolveHandedClipWithSource(base, client, hand, preferredOption).clip();
    }

    /**
     * Tries {@code base_right} / {@code base_left} for the hand's arm, then {@code base}; for each
     * name the clip of the preferred pack comes first, then the top-most pack's.
     */
    public static ClipResolution resolveHandedClipWithSource(String base, class_310 client, class_1268 hand, String preferredOption) {
        // For base "attack" and a left arm the names tried are "attack_left", then "attack".
        String side = getUseArm(client, hand) == class_1306.field_6182 ? "_left" : "_right";
        for (String name : new String[] {base + side, base}) {
            // A null id, or one with no clips, falls straight through to the merged map.
            Map<String, AnimationClip> preferred = preferredOption == null ? null : CLIPS_BY_SOURCE.get(preferredOption);
            if (preferred != null && preferred.get(name) != null) {
                return new ClipResolution(preferred.get(name), preferredOption, null);
            }
            AnimationClip clip = CLIPS.get(name);
            if (clip != null) {
                // The reported option is the pack the winning clip came from.
                return new ClipResolution(clip, clip.getSource(), null);
            }
        }
        // Clip, option and note are all null when no name matches.
        return new ClipResolution(null, null, null);
    }

    public static ClipResolution resolveNamedClipWithSource(String name, class_310 client, class_1268 hand, String preferredOption) {
        // Named lookups follow the same side-first order as handed ones.
        return resolveHandedClipWithSource(name, client, hand, preferredOption);
    }

    public static AnimationClip resolveNamedClip(String name, class_310 client, class_1268 hand) {
        return resolveHandedClip(name, client, hand, null);
    }

    /** A clip that a resource pack (not the built-in data) gives under exactly this name. */
    public static AnimationClip resolveCustomClip(String name) {
        return CUSTOM_CLIPS.get(name);
    }

    /** The name itself, or a variant of it such as {@code name_left}. */
    public static boolean isClipNamed(AnimationClip clip, String name) {
        if (clip == null) {
            return false;
        }
        String clipName = clip.getName().toLowerCase(Locale.ROOT);
        String key = name.toLowerCase(Locale.ROOT);
        // Case-insensitive: "walk" matches "Walk" and "walk_left" but not "walking".
        return clipName.equals(key) || clipName.startsWith(key + "_");
    }

    /** Clips carry no speed of their own. */
    public static float clipSpeedMultiplier(AnimationClip clip) {
        return 1.0f;
    }

    public static class_1306 getSourceArm() {
        return sourceArm;
    }

    public static void setSourceHand(class_310 client, class_1268 hand) {
        sourceArm = hand == null ? null : getUseArm(client, hand);
    }

    public static void clearSourceHand() {
        sourceArm = null;
    }

    /** With the mod off every hand counts as blacklisted, so the machines leave vanilla's looks alone. */
    public static boolean isHandBlacklisted(class_310 client, class_1268 hand) {
        // False with no client or player, so nothing counts as blacklisted before a world is
        // loaded.
        return client != null && client.field_1724 != null
                && (!PunchyConfig.isModEnabled() || PunchyConfig.isHandBlacklisted(client.field_1724, hand));
    }

    /** A blacklisted hand is still drawn while the pose clip needs both arms and the other hand is not blacklisted. */
    public static boolean shouldKeepBlacklistedOppositeHandForDualHanded(class_310 client, class_1268 hand) {
        class_1268 other = hand == class_1268.field_5808 ? class_1268.field_5810 : class_1268.field_5808;
        // The other hand must be allowed and the pose player's clip must drive both arms at its
        // current time.
        return isHandBlacklisted(client, hand) && !isHandBlacklisted(client, other) && isDualHandedActive();
    }

    /** An equip runs (or waits to start) on the arm, which shows the equip's stack meanwhile. */
    public static boolean isEquipOverrideActive(class_1306 arm) {
        return equipOverride(arm) != null;
    }

    public static boolean hasRenderableEquipOverride(class_1306 arm) {
        class_1799 stack = equipOverride(arm);
        // An override with an empty stack counts as active but draws nothing.
        return stack != null && !stack.method_7960();
    }

    /** The drop clip shows the dropped stack on the arm. */
    public static boolean hasRenderableAnimationItemOverride(class_1306 arm) {
        class_1799 stack = UseItemStateMachine.getDropStack(arm);
        return stack != null && !stack.method_7960();
    }

    private static class_1799 equipOverride(class_1306 arm) {
        class_310 client = class_310.method_1551();
        // The player's main arm maps to the main hand, the other arm to the offhand.
        return client.field_1724 == null ? null
                : HandEquipStateMachine.getOverrideStack(client.field_1724, client.field_1724.method_6068() == arm ? class_1268.field_5808 : class_1268.field_5810);
    }

    public static boolean isOffhandHiddenIfEmptyActive(float partialTicks) {
        // Only the pose player is consulted, at its current layer's tick time.
        return POSE_HANDLER.isPlaying() && POSE_HANDLER.hasEffect("hide_offhand_if_empty", null);
    }

    public static boolean isItemForceShown(class_1306 arm) {
        return POSE_HANDLER.isPlaying() && POSE_HANDLER.hasEffect("show_item", arm);
    }

    /** What the arm shows: the dropped stack while the drop clip runs, the equip's stack while an equip runs, else the base stack. */
    public static class_1799 resolveRenderStack(class_746 player, class_1306 arm, class_1799 baseStack) {
        class_1799 drop = UseItemStateMachine.getDropStack(arm);
        class_1799 equip = equipOverride(arm);
        // The drop stack wins over the equip stack when both are set.
        return drop != null ? drop : equip != null ? equip : baseStack;
    }
}
