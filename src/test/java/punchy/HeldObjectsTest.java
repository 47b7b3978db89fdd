/*
 * Holds items in the modded hand and drops the player from heights, then compares Recorder frames
 * to show that held boats, carts, chests, tables, pistons, buckets, maces, shields, lanterns and
 * slime react. Each test starts from empty hands, no use and fall 0. holding waits 20 live ticks
 * so the equip motion is over, and falling takes a frame some ticks into a fall. onArm compares
 * positions in the right arm's space, and angle compares the directions of two submissions.
 * Methods run in Order-annotation order, so the entity_model_features test, whose mod stays
 * loaded, always runs last.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import punchy.client.render.MinecartInHandContext;
import punchy.config.PunchyConfig;
import standin.example.Play;
import standin.loader.Loader;
import standin.render.Recorder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HeldObjectsTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() {
        // Set before Play.start, so punchy.json lands in this directory, where the toggle test
        // later deletes it.
        Loader.INSTANCE.setConfigDir(dir);
        Play.start();
    }

    /** Empty hands, on the ground from the next tick. */
    @BeforeEach
    void reset() {
        Play.run("hold main minecraft:air");
        Play.run("hold off minecraft:air");
        // Release ends any use left by an earlier test, such as the raised shield, and fall 0 ends
        // any fall.
        Play.run("release");
        Play.run("fall 0");
    }

    /** Holds the item, lets the equip motion end, then renders a frame at rest. */
    private static Recorder holding(String hand, String item) {
        Play.run("hold " + hand + " " + item);
        Play.run("live 20");
        return Play.frame();
    }

    /** A frame some ticks into a fall of that many blocks. */
    private static Recorder falling(int blocks, int ticks) {
        Play.run("fall " + blocks);
        Play.run("live " + ticks);
        return Play.frame();
    }

    private static float angle(Recorder.Submission a, Recorder.Submission b) {
        // The angle between the two submissions' facing directions, in radians as JOML's
        // Vector3f.angle returns it.
        return a.direction().angle(b.direction());
    }

    /** Where the submission sits in the space of the right arm. */
    private static Vector3f onArm(Recorder frame, String kind, String what) {
        // Multiplying the inverted arm pose by the submission's pose gives the submission relative
        // to the arm, so arm sway cancels out and only motion of the object on the arm is left in
        // the translation.
        return new Matrix4f(frame.find("part", "right_arm").pose()).invert().mul(frame.find(kind, what).pose()).getTranslation(new Vector3f());
    }

    @Test
    void aChestBoatFloatsUpAndOpensItsLidWhileFalling() {
        Recorder rest = holding("main", "minecraft:oak_chest_boat");
        Recorder fall = falling(6, 8);
        // Eight ticks into a 6-block fall, the boat model must have moved more than 0.05 relative
        // to the arm since rest.
        assertTrue(onArm(fall, "model", "class_10261/class_10004").distance(onArm(rest, "model", "class_10261/class_10004")) > 0.05f);
        // The lid is measured against the chest body; more than 0.5 radians apart counts as open.
        assertTrue(angle(fall.find("part", "lid"), fall.find("model", "class_3879/Float")) > 0.5f);
        // The boat takes the same light value as the arm that holds it.
        assertEquals(fall.find("part", "right_arm").light(), fall.find("model", "class_10261/class_10004").light());
    }

    @Test
    void minecartChestLidAndTntMoveWhileFalling() {
        holding("main", "minecraft:chest_minecart");
        Recorder fall = falling(6, 8);
        assertTrue(angle(fall.find("part", "lid"), fall.find("model", "class_3879/Float")) > 0.5f);
        // The fall is ended before switching items, so the TNT cart's rest frame is taken on the
        // ground.
        Play.run("fall 0");
        Recorder rest = holding("main", "minecraft:tnt_minecart");
        // At rest the TNT block sits exactly at the cart model's origin, within 1e-3.
        assertEquals(0.0f, rest.find("block", "minecraft:tnt").position().distance(rest.find("model", "class_3879/class_10045").position()), 1.0e-3f);
        fall = falling(6, 8);
        // The TNT rises out of the cart by its fall offset, once, in the cart's scaled frame.
        float rise = fall.find("block", "minecraft:tnt").position().distance(fall.find("model", "class_3879/class_10045").position());
        assertTrue(rise > 0.1f);
        // getScale reads the cart pose's y scale, so the expected rise in frame units is the
        // offset times that scale, applied once.
        assertEquals(MinecartInHandContext.getTntOffset() * fall.find("model", "class_3879/class_10045").pose().getScale(new Vector3f()).y, rise, 1.0e-3f);
    }

    @Test
    void chestsTablesAndPistonsComeAlive() {
        holding("main", "minecraft:ender_chest");
        Recorder fall = falling(6, 8);
        assertTrue(angle(fall.find("part", "lid"), fall.find("model", "class_3879/Float")) > 0.5f);
        // The fall is ended again, so the table's and the piston's frames are taken on the ground.
        Play.run("fall 0");

        Play.run("bookshelves");
        Play.run("hold main minecraft:enchanting_table");
        // The book opens 20 ticks after the table is first seen; glyphs come by chance from then on.
        Play.run("live 40");
        Recorder table = Play.frame();
        assertNotNull(table.find("part", "left_lid"));
        // Any submitted geometry is taken as glyphs, since the table's other pieces come as parts.
        assertFalse(table.ofKind("geometry").isEmpty());
        // The book moves on game ticks, not frames: more frames in the same tick leave it where it is.
        Play.frame();
        assertTrue(Play.frame().find("part", "left_lid").pose().equals(table.find("part", "left_lid").pose(), 1.0e-4f));

        holding("main", "minecraft:piston");
        // sounds is run once before the redstone and once after; the second run must return
        // exactly the piston's extend sound.
        Play.run("sounds");
        Play.run("redstone");
        Play.run("live 5");
        // The extended head is submitted as its own block, with the state values as written.
        assertNotNull(Play.frame().find("block", "minecraft:piston_head{facing=field_11036, type=field_12637}"));
        assertEquals("sounds: [minecraft:block.piston.extend]", Play.run("sounds"));
    }

    @Test
    void aCreatureFromAPackSloshesInItsBucket() {
        // Without the pack, no item named "-" is drawn alongside the bucket.
        assertNull(holding("main", "minecraft:axolotl_bucket").find("item", "-"));
        Play.run("pack src/test/resources/creature-pack");
        Recorder rest = Play.frame();
        // At rest the creature and its bucket share a height, within 1e-3.
        assertEquals(rest.find("item", "-").position().y, rest.find("item", "minecraft:item/axolotl_bucket").position().y, 1.0e-3f);
        Recorder fall = falling(6, 4);
        // Four ticks into a fall, the bucket is more than 0.01 higher than the creature.
        assertTrue(fall.find("item", "minecraft:item/axolotl_bucket").position().y - fall.find("item", "-").position().y > 0.01f);
    }

    @Test
    void aMaceTiltsOnlyInFallsOfMoreThanFiveBlocks() {
        Recorder.Submission rest = holding("main", "minecraft:mace").find("part", "right_arm");
        // A 3-block fall turns the arm by less than 0.05 radians.
        assertTrue(angle(falling(3, 6).find("part", "right_arm"), rest) < 0.05f);
        // Lets the short fall play out before the 10-block one starts.
        Play.run("live 10");
        assertTrue(angle(falling(10, 8).find("part", "right_arm"), rest) > 0.3f);
    }

    @Test
    void aHitShieldRecoilsASlimeJigglesAndALanternSwings() {
        Recorder.Submission lowered = holding("off", "minecraft:shield").find("item", "minecraft:item/shield");
        Play.run("block-hit");
        // A hit on the lowered shield leaves it within 1e-3 of where it was.
        assertEquals(0.0f, Play.frame().find("item", "minecraft:item/shield").position().distance(lowered.position()), 1.0e-3f);
        // use off raises the off-hand shield; five ticks later it is up, and a hit must then move
        // it more than 0.1.
        Play.run("use off");
        Play.run("live 5");
        Recorder.Submission raised = Play.frame().find("item", "minecraft:item/shield");
        Play.run("block-hit");
        assertTrue(Play.frame().find("item", "minecraft:item/shield").position().distance(raised.position()) > 0.1f);

        // A lantern, whose tuning in the sample pack sets pendulum physics, swings when the view turns.
        Play.run("pack examples/tuning-pack");
        Recorder.Submission hanging = holding("main", "minecraft:lantern").find("item", "minecraft:item/lantern");
        // Two ticks after the view turns, the lantern's direction must differ from its hanging one
        // by more than 0.05 radians.
        Play.run("look 60 0");
        Play.run("live 2");
        assertTrue(angle(Play.frame().find("item", "minecraft:item/lantern"), hanging) > 0.05f);
        // Turning back makes later holds start from the same view.
        Play.run("look 0 0");

        Vector3f rest = holding("main", "minecraft:slime_ball").find("item", "minecraft:item/slime_ball").pose().getScale(new Vector3f());
        Vector3f squashed = falling(6, 4).find("item", "minecraft:item/slime_ball").pose().getScale(new Vector3f());
        // The squash shows as the y-to-x scale ratio rising more than 5% above its value at rest.
        assertTrue(squashed.y / squashed.x > rest.y / rest.x * 1.05f);
    }

    @Test
    void modelTogglesGiveBackTheVanillaItems() throws IOException {
        // Three toggles written to the file and read by a single load.
        Play.run("config disableBoatMinecartRaftModels true");
        Play.run("config disablePistonModels true");
        Play.run("config disableEnchantingTableModels true");
        PunchyConfig.load();
        assertNotNull(holding("main", "minecraft:oak_boat").find("item", "minecraft:item/oak_boat"));
        assertNotNull(holding("main", "minecraft:minecart").find("item", "minecraft:item/minecart"));
        assertNotNull(holding("main", "minecraft:piston").find("item", "minecraft:item/piston"));
        assertNotNull(holding("main", "minecraft:enchanting_table").find("item", "minecraft:item/enchanting_table"));
        // No per-test setup deletes the file, so this test removes it and reloads to leave
        // defaults for the tests after it.
        Files.delete(dir.resolve("punchy.json"));
        PunchyConfig.load();
    }

    /** Last: the loader can't unload a mod. */
    @Test
    @Order(Integer.MAX_VALUE)
    void withEntityModelFeaturesHeldChestsStayShut() {
        Play.run("mod entity_model_features");
        holding("main", "minecraft:chest");
        Recorder falling = falling(6, 8);
        // The chest model is still drawn, but with no lid part there is nothing to open.
        assertNotNull(falling.find("model", "class_3879/Float"));
        assertNull(falling.find("part", "lid"));
    }
}
