/*
 * Checks the arm overlays and effects: desert sweat, mud, frost and shaking, flames drawn on the
 * arm, the hot-item glow and a worn chestplate drawn on the arm. Overlays are found in a frame's
 * geometry by the texture in their render type, and config writes one key and reloads. There is no
 * setup per test. leave runs after each test: it deletes the config, resets biome, mud, freeze,
 * fire, held and worn items and submergedIn, then ticks 100 so every fade and stage has run out.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_3486;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import punchy.config.PunchyConfig;
import standin.example.Play;
import standin.loader.Loader;
import standin.render.Recorder;

class OverlaysTest {
    /** The geometry submitted with that overlay texture, or null. */
    private static Recorder.Submission overlay(Recorder frame, String texture) {
        // Matching the whole path with .png keeps one stage's texture from matching another's;
        // only the first match is returned.
        return frame.ofKind("geometry").stream()
                .filter(s -> s.renderType().contains("punchy:textures/misc/" + texture + ".png")).findFirst().orElse(null);
    }

    private static Recorder frameAfter(int ticks) {
        Play.tick(ticks);
        return Play.frame();
    }

    /** Sets a key of punchy.json and has the mod read the file again. */
    private static void config(String key, String value) {
        Play.run("config " + key + " " + value);
        PunchyConfig.load();
    }

    @AfterEach
    void leave() throws IOException {
        // The file lies in the loader's config directory, since this class sets none of its own.
        Files.deleteIfExists(Loader.INSTANCE.getConfigDir().resolve("punchy.json"));
        PunchyConfig.load();
        for (String line : List.of("biome minecraft:plains", "mud off", "freeze 0", "fire 0", "hold main minecraft:air", "wear chest minecraft:air")) {
            Play.run(line);
        }
        Play.player.submergedIn.clear();
        Play.tick(100);
    }

    @Test
    void aDesertFadesTheSweatInThroughItsStagesAndOutAgainAndWaterHidesIt() {
        // A biome in the desert tag sweats whatever its name; one outside it and not named so does not.
        Play.run("biome minecraft:badlands");
        // Badlands without the desert tag gives no sweat, even after 10 ticks.
        assertNull(overlay(frameAfter(10), "arm_sweat_tip_1"));
        Play.run("biome minecraft:badlands minecraft:is_desert");
        assertEquals(0x3fffffff, overlay(frameAfter(10), "arm_sweat_tip_1").color());
        // Faded in after 40 ticks, then a stage every 5 ticks.
        assertEquals(-1, overlay(frameAfter(35), "arm_sweat_tip_2").color());
        Play.player.submergedIn.add(class_3486.field_15517);
        // While submergedIn holds class_3486.field_15517, the sweat is not drawn.
        assertNull(overlay(frameAfter(1), "arm_sweat_tip_2"));
        Play.player.submergedIn.clear();
        Play.run("biome minecraft:plains");
        Recorder frame = frameAfter(20);
        // Twenty ticks after leaving the desert, the first geometry left has colour 0x7fffffff,
        // partway through fading out.
        assertEquals(0x7fffffff, frame.ofKind("geometry").get(0).color());
    }

    @Test
    void mudBuildsUpAStageEvery20TicksAndWearsOffOutsideIt() {
        Play.run("mud");
        // One tick on mud is enough for the first stage.
        assertNotNull(overlay(frameAfter(1), "arm_mud_tip_1"));
        // Walking across the mud keeps building it up, to the third stage at most.
        Play.player.method_18800(0.1, 0.0, 0.0);
        assertNotNull(overlay(frameAfter(30), "arm_mud_tip_2"));
        assertNotNull(overlay(frameAfter(30), "arm_mud_tip_3"));
        Play.player.method_18800(0.0, 0.0, 0.0);
        Play.run("mud off");
        // Twenty ticks off the mud drop it to the second stage, and 40 more leave no geometry at
        // all.
        assertNotNull(overlay(frameAfter(20), "arm_mud_tip_2"));
        assertEquals(List.of(), frameAfter(40).ofKind("geometry"));
    }

    @Test
    void freezingShakesTheArmsAndFrostsTheTipsAfter24Ticks() {
        Recorder.Submission still = Play.frame().find("part", "right_arm");
        Play.run("freeze 20");
        Recorder frame = Play.frame();
        // A freeze of 20 already shakes the arm, but it is below the 24 ticks frost needs, so no
        // geometry is drawn.
        assertNotEquals(still.pose(), frame.find("part", "right_arm").pose());
        assertEquals(List.of(), frame.ofKind("geometry"));
        // (100 + 1 - 24) / 140 is past a third: the second stage.
        Play.run("freeze 100");
        assertNotNull(overlay(Play.frame(), "arm_freeze_tip_2"));
        // With both toggles off, the arm returns to its still pose and no frost is drawn, although
        // the freeze is still 100.
        config("enableFreezeArmOverlay", "false");
        config("enableFreezeShake", "false");
        frame = Play.frame();
        assertEquals(still.pose(), frame.find("part", "right_arm").pose());
        assertEquals(List.of(), frame.ofKind("geometry"));
    }

    @Test
    void burningSetsFlamesOnTheArmInsteadOfTheScreenOverlay() {
        Play.run("fire 20");
        Recorder frame = Play.frame();
        // Twenty flames and no screen overlay; 20 ticks later none are left.
        assertEquals(20, frame.ofKind("flame").size());
        assertEquals(List.of(), frame.ofKind("overlay"));
        assertEquals(List.of(), frameAfter(20).ofKind("flame"));
        // With this toggle on, the screen overlay named fire is drawn in place of the arm flames.
        config("disableEnhancedFireArmEffects", "true");
        Play.run("fire 20");
        frame = Play.frame();
        assertEquals(List.of(), frame.ofKind("flame"));
        assertEquals("fire", frame.ofKind("overlay").get(0).what());
    }

    @Test
    void aHotItemMakesTheHandGlowFadingInOver30TicksAndOutOver60() {
        // The fade steps by the game time between frames.
        Play.frame();
        Play.run("hold main minecraft:lava_bucket");
        // Fifteen ticks into the fade-in the glow has colour 0x7fffffff; 30 ticks into the
        // fade-out it has 0x3fffffff.
        assertEquals(0x7fffffff, glow(frameAfter(15)));
        Play.run("hold main minecraft:air");
        assertEquals(0x3fffffff, glow(frameAfter(30)));
    }

    @Test
    void aWornChestplateIsDrawnOnTheArmDyedAndTrimmedWhenArmorArmsAreOn() {
        Play.run("wear chest minecraft:leather_chestplate dye ff0000 trim minecraft:coast gold");
        // Until renderArmorArmsFP is on, only the arm part is drawn.
        assertEquals(1, Play.frame().ofKind("part").size());
        config("renderArmorArmsFP", "true");
        List<Recorder.Submission> parts = Play.frame().ofKind("part");
        String layer = "armor_cutout_no_cull[minecraft:textures/entity/equipment/humanoid/";
        // After the arm part come the dyed base layer, its overlay layer, then the trim.
        assertEquals(List.of(layer + "leather.png]", layer + "leather_overlay.png]", "armor_trims[minecraft:coast]"),
                parts.subList(1, 4).stream().map(Recorder.Submission::renderType).toList());
        assertEquals(0xffff0000, parts.get(1).color());
        // The trim is drawn in the arm's own pose.
        assertEquals(parts.get(0).pose(), parts.get(3).pose());
        // Undyed leather takes the layer's own colour.
        Play.run("wear chest minecraft:leather_chestplate");
        assertEquals(0xffa06540, Play.frame().ofKind("part").get(1).color());
    }

    private static int glow(Recorder frame) {
        // orElseThrow makes a frame without the glow fail the test instead of yielding a colour.
        return frame.ofKind("part").stream().filter(s -> s.renderType().contains("arm_burn_hand_overlay")).findFirst().orElseThrow().color();
    }
}
