/*
 * Checks that each key of punchy.json changes what the first-person renderer submits. Each test
 * writes keys with Play's config command, reloads PunchyConfig and inspects the Recorder frame
 * that Play returns. The static TempDir is given to Loader before Play.start, and reset deletes
 * the file and reloads before every test, so each test starts from defaults with empty hands after
 * twenty settled ticks. Tests that change player state beyond the config and the hands put it back
 * themselves at their end, because reset restores only those two.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1268;
import net.minecraft.class_1799;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import punchy.client.render.ToolTuning;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer.ToolKind;
import punchy.client.state.AttackActionTracker;
import punchy.config.PunchyConfig;
import standin.example.Play;
import standin.loader.Loader;
import standin.render.Recorder;

class ConfigTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() {
        // Set before Play.start, so punchy.json is read from and written to this directory, which
        // reset and the malformed-file test look into.
        Loader.INSTANCE.setConfigDir(dir);
        Play.start();
    }

    /** Default settings, empty hands, arms at rest. */
    @BeforeEach
    void reset() throws IOException {
        // With the file gone, load falls back to defaults and writes them out again; the
        // malformed-file test depends on finding that fresh file.
        Files.deleteIfExists(dir.resolve("punchy.json"));
        PunchyConfig.load();
        Play.run("hold main minecraft:air");
        Play.run("hold off minecraft:air");
        // Twenty ticks let the hand-change motion finish, so a test's first frame shows the arms
        // at rest.
        Play.tick(20);
    }

    /** Sets the keys in punchy.json as the script does, then reads it as the next start would. */
    private static Recorder frameWith(String... settings) {
        for (String setting : settings) {
            Play.run("config " + setting);
        }
        PunchyConfig.load();
        // Twenty ticks, as in reset, so the frame is taken after the reloaded settings have
        // settled.
        Play.tick(20);
        return Play.frame();
    }

    private static Recorder holding(String main, String off, String... settings) {
        Play.run("hold main " + main);
        Play.run("hold off " + off);
        return frameWith(settings);
    }

    @Test
    void modSwitchGivesTheHandsBackToVanilla() {
        // With the mod off the right arm sits at z -0.499; with it on the arm must sit elsewhere,
        // within the same 1e-3.
        assertEquals(-0.499f, frameWith("isModEnabled false").find("part", "right_arm").position().z, 1.0e-3f);
        assertNotEquals(-0.499f, frameWith("isModEnabled true").find("part", "right_arm").position().z, 1.0e-3f);
    }

    @Test
    void motionsSwitchedOffLeaveTheArmAtRest() {
        // View bobbing is turned off so that walking alone cannot move the arm; it is turned back
        // on at the end of the test.
        Play.client.field_1773.bobView = false;
        // The rest pose is taken with all three motion keys off, and each motion is then compared
        // against it within 1e-4.
        Matrix4f rest = frameWith("enableCustomWalk false", "enableSprintArmSwing false", "enableElytraFlightAnimation false").find("part", "right_arm").pose();
        for (String motion : new String[] {"walk", "sprint", "glide"}) {
            Play.run(motion);
            Play.tick(10);
            assertTrue(rest.equals(Play.frame().find("part", "right_arm").pose(), 1.0e-4f), motion);
        }
        // Stops the motion and empties the chest slot, because reset does neither.
        Play.run("stand");
        Play.run("wear chest minecraft:air");
        Play.client.field_1773.bobView = true;
    }

    @Test
    void withTheModOffAnItemInUseKeepsItsVanillaLook() {
        holding("minecraft:goat_horn", "minecraft:air", "isModEnabled false");
        Play.run("use 3");
        assertNotNull(Play.frame().find("item", "minecraft:item/tooting_goat_horn"));
        // Ends the use so that the next test does not start in the middle of it.
        Play.run("release");
    }

    @Test
    void aBlacklistedRodHandKeepsVanillasLineGrip() {
        holding("minecraft:fishing_rod", "minecraft:air", "blacklistedHands [\"main\"]");
        Play.run("cast");
        // The line comes from the debug_quads geometry; its vertex at index 1 is the end that is
        // checked.
        Recorder.Submission line = Play.frame().find("geometry", "debug_quads");
        // The stand-in's rod tip: in front of the eyes on the right.
        assertTrue(line.vertices().get(1).equals(new Vector3f(-0.35f, -0.45f, 0.8f), 1.0e-4f), line.toString());
    }

    @Test
    void blacklistKeepsVanillaForThatSideOnly() {
        // The sword is blacklisted, so the main hand gets no modded right_arm part, while the off
        // hand holding the bow still gets its left_arm.
        Recorder frame = holding("minecraft:iron_sword", "minecraft:bow", "blacklistedItems [\"minecraft:iron_sword\"]");
        assertNull(frame.find("part", "right_arm"));
        assertNotNull(frame.find("part", "left_arm"));
        // A hand blacklist reverses this: the off hand falls back to vanilla, which places the bow
        // at x -0.5.
        frame = frameWith("blacklistedItems []", "blacklistedHands [\"off\"]");
        assertNotNull(frame.find("part", "right_arm"));
        assertNull(frame.find("part", "left_arm"));
        assertEquals(-0.5f, frame.find("item", "minecraft:item/bow").position().x, 1.0e-3f);
    }

    @Test
    void disableChestModelsDrawsTheChestAsAnItem() {
        // By default a held chest is submitted as the class_3879/Float model; the toggle replaces
        // it with the flat chest item.
        assertNotNull(holding("minecraft:chest", "minecraft:air").find("model", "class_3879/Float"));
        Recorder frame = frameWith("disableChestModels true");
        assertNull(frame.find("model", "class_3879/Float"));
        assertNotNull(frame.find("item", "minecraft:item/chest"));
    }

    @Test
    void packTuningPlacesThePickaxeAndMakesItsBlockAttacksMining() {
        // The x position is taken before the pack, so the pack's effect is measured as a shift of
        // 0.136.
        float before = holding("minecraft:diamond_pickaxe", "minecraft:air").find("item", "minecraft:item/diamond_pickaxe").position().x;
        // Before the pack, a click on a block records class_1268.field_5808; after it, the tracker
        // records nothing.
        assertEquals(class_1268.field_5808, attackBlock());
        Play.run("pack examples/tuning-pack");
        Recorder.Submission tuned = Play.frame().find("item", "minecraft:item/diamond_pickaxe");
        assertEquals(0.136f, tuned.position().x - before, 1.0e-3f);
        assertNull(attackBlock());
        // The entry gives the right hand only; the left keeps its kind's profile.
        class_1799 pickaxe = Play.player.method_6047();
        assertEquals(0.0f, ToolTuning.resolveProfile(pickaxe, ToolKind.INGREDIENT, true).offY);
    }

    /** One click on a block; what the attack tracker recorded. */
    private static class_1268 attackBlock() {
        // Clears any hand left from earlier clicks, so peekHand sees only this click.
        AttackActionTracker.consumeHand();
        Play.run("mine 0");
        Play.run("release");
        Play.client.method_1508();
        class_1268 recorded = AttackActionTracker.peekHand();
        // Consumed again, so the recorded hand cannot leak into the next click or test.
        AttackActionTracker.consumeHand();
        return recorded;
    }

    @Test
    void malformedOrMissingFileLeavesTheDefaults() throws IOException {
        Path file = dir.resolve("punchy.json");
        // Reset's load wrote the defaults back to the file, so it already holds true.
        assertTrue(Files.readString(file).contains("\"isModEnabled\": true"));
        // Truncated JSON that would switch the mod off if it parsed; load has to reject it and
        // keep the default.
        Files.writeString(file, "{ \"isModEnabled\": false, broken");
        PunchyConfig.load();
        assertTrue(PunchyConfig.isModEnabled());
    }
}
