/*
 * Holds the mod's user settings in one static Values instance, which load() replaces by reading
 * punchy.json from the loader's config folder. When the file is absent, load() writes it with the
 * defaults. Every getter reads whichever instance is current, so a call made before load(), or
 * after a load that failed, answers the field defaults. isHandBlacklisted combines the hand-name
 * set with isItemBlacklisted, which looks up the held stack's id as a string. load() can run again
 * at any time; CompatTest calls it after changing a setting so the new value takes effect.
 */
package punchy.config;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The settings of punchy.json in the loader's config folder. */
public final class PunchyConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("punchy");
    /**
     * Starts as the defaults so the getters answer even before load() runs; load() swaps in a
     * whole new instance rather than editing this one.
     */
    private static Values values = new Values();

    /** The file's fields; a missing key keeps its default. */
    private static class Values {
        boolean isModEnabled = true;
        boolean enableCustomWalk = true;
        boolean enableSprintArmSwing = true;
        boolean enableElytraFlightAnimation = true;
        boolean enableSweat = true;
        boolean enableMud = true;
        boolean enableBurn = true;
        boolean enableFreezeArmOverlay = true;
        boolean enableFreezeShake = true;
        /**
         * These flags and the ones below without an initializer start false, so each stays off
         * unless the file sets it true.
         */
        boolean disableArmPhysics;
        boolean disableNativeItemPhysics;
        boolean disableEnhancedFireArmEffects;
        boolean disableBoatFirstPersonAnimations;
        boolean disableBoatMinecartRaftModels;
        boolean disableChestModels;
        boolean disablePistonModels;
        boolean disableEnchantingTableModels;
        boolean renderArmorArmsFP;
        boolean interactiveStuffCompat = true;
        boolean betterCombatCompat = true;
        /** "main" and/or "off". */
        Set<String> blacklistedHands = Set.of();
        /** Item ids such as "minecraft:bow". */
        Set<String> blacklistedItems = Set.of();
    }

    /** Reads punchy.json; a missing file is written with the defaults, an unreadable one leaves them. */
    public static void load() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("punchy.json");
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        // Resetting first means a read that fails partway leaves the defaults, not the previous
        // load's values. For example, if the last file had isModEnabled false and the file is now
        // corrupt, isModEnabled() answers true.
        values = new Values();
        try {
            if (Files.exists(file)) {
                try (Reader in = Files.newBufferedReader(file)) {
                    // Gson answers null for an empty file; requireNonNull turns that into an
                    // exception, so the catch keeps the defaults instead of storing null.
                    values = Objects.requireNonNull(gson.fromJson(in, Values.class), "empty file");
                }
            } else {
                // The config folder may not exist yet, so the directories are made before the
                // pretty-printed defaults are written, giving the user a file that lists every
                // key.
                Files.createDirectories(file.getParent());
                Files.writeString(file, gson.toJson(values));
            }
        } catch (Exception e) {
            LOGGER.warn("{} can't be read, the defaults stay: {}", file, e.toString());
        }
    }

    public static boolean isModEnabled() {
        return values.isModEnabled;
    }

    public static boolean isItemBlacklisted(class_1799 stack) {
        // An empty stack is never blacklisted. Otherwise the toString of the id that method_10221
        // gives for the stack's item must match a set entry exactly, character for character.
        return !stack.method_7960() && values.blacklistedItems.contains(class_7923.field_41178.method_10221(stack.method_7909()).toString());
    }

    /** The hand is on the hand blacklist, or holds a blacklisted item. */
    public static boolean isHandBlacklisted(class_1657 player, class_1268 hand) {
        // field_5808 maps to "main" and any other hand to "off". The item check runs only when the
        // hand itself isn't listed. Example: with blacklistedHands ["off"], an apple in the off
        // hand answers true without any item lookup.
        return values.blacklistedHands.contains(hand == class_1268.field_5808 ? "main" : "off") || isItemBlacklisted(player.method_5998(hand));
    }

    public static boolean enableCustomWalk() {
        return values.enableCustomWalk;
    }

    public static boolean enableSprintArmSwing() {
        return values.enableSprintArmSwing;
    }

    public static boolean enableElytraFlightAnimation() {
        return values.enableElytraFlightAnimation;
    }

    public static boolean enableSweat() {
        return values.enableSweat;
    }

    public static boolean enableMud() {
        return values.enableMud;
    }

    public static boolean enableBurn() {
        return values.enableBurn;
    }

    public static boolean enableFreezeArmOverlay() {
        return values.enableFreezeArmOverlay;
    }

    public static boolean enableFreezeShake() {
        return values.enableFreezeShake;
    }

    public static boolean disableArmPhysics() {
        return values.disableArmPhysics;
    }

    public static boolean disableNativeItemPhysics() {
        return values.disableNativeItemPhysics;
    }

    public static boolean disableEnhancedFireArmEffects() {
        return values.disableEnhancedFireArmEffects;
    }

    public static boolean disableBoatFirstPersonAnimations() {
        return values.disableBoatFirstPersonAnimations;
    }

    public static boolean disableBoatMinecartRaftModels() {
        return values.disableBoatMinecartRaftModels;
    }

    public static boolean disableChestModels() {
        return values.disableChestModels;
    }

    public static boolean disablePistonModels() {
        return values.disablePistonModels;
    }

    public static boolean disableEnchantingTableModels() {
        return values.disableEnchantingTableModels;
    }

    public static boolean renderArmorArmsFP() {
        return values.renderArmorArmsFP;
    }

    public static boolean isInteractiveStuffCompatEnabled() {
        return values.interactiveStuffCompat;
    }

    public static boolean isBetterCombatCompatEnabled() {
        return values.betterCombatCompat;
    }
}
