/*
 * Loads the sample pack once for the class and checks how its entries are drawn in hand. The apple
 * becomes pack geometry with a use clip, the potion a model-parts model with animated bones,
 * sparks and display transforms, and the axe falls back to vanilla. holding ticks 10 before taking
 * a frame, and putItAway releases, empties the hand and ticks 20 after each test. Extra packs
 * written into temporary directories are loaded on top with the pack command. drawn filters a
 * frame's geometry by the texture in its render type, while diagonal and centre measure faces in
 * frame coordinates.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.example.Play;
import standin.render.Recorder;

/** The sample pack under examples/: a Bedrock apple, a model-parts potion, an axe entry naming a missing texture. */
class PackItemsTest {
    @BeforeAll
    static void loadThePack() {
        // Loaded once for all tests; later pack commands add packs on top of it.
        Play.run("pack examples/sample-pack");
    }

    @AfterEach
    void putItAway() {
        Play.run("release");
        Play.run("hold main minecraft:air");
        Play.tick(20);
    }

    private static Recorder holding(String item) {
        Play.run("hold main " + item);
        Play.tick(10);
        return Play.frame();
    }

    private static List<Recorder.Submission> drawn(Recorder frame, String texture) {
        return frame.ofKind("geometry").stream().filter(s -> s.renderType().contains(texture)).toList();
    }

    /** How far the first and third corners of a face lie apart. */
    private static float diagonal(Recorder.Submission face) {
        // The length scales with the face, so ratios of it cancel out the frame's own scale.
        return face.vertices().get(0).distance(face.vertices().get(2));
    }

    private static Vector3f centre(List<Vector3f> points) {
        Vector3f sum = new Vector3f();
        points.forEach(sum::add);
        // A plain average; an empty list divides by zero and gives NaN components.
        return sum.div(points.size());
    }

    @Test
    void aBedrockItemDrawsItsGeometryWithThePackTextureInsteadOfTheVanillaItem() {
        Recorder frame = holding("minecraft:apple");
        // No vanilla apple item is drawn.
        assertNull(frame.find("item", "minecraft:item/apple"));
        // The apple's cube and its stem, six faces each.
        List<Recorder.Submission> apple = drawn(frame, "sample:textures/models/apple.png");
        assertEquals(2, apple.size());
        // Each of the two submissions holds 24 vertices: six faces of four corners.
        assertEquals(24, apple.get(0).vertices().size());
    }

    @Test
    void aBedrockItemsUseClipPlaysFromTheStartOfItsUse() {
        List<Vector3f> idle = drawn(holding("minecraft:apple"), "apple.png").get(0).vertices();
        Play.run("use");
        Play.tick(16);
        // Vertices 0 and 23 span the apple, so the ratio of their distance to the idle one is the
        // clip's scale.
        List<Vector3f> eaten = drawn(Play.frame(), "apple.png").get(0).vertices();
        // 17 ticks into the clip's 32: the apple is scaled from 1 towards 0.4, to 0.68.
        assertEquals(0.68f, eaten.get(0).distance(eaten.get(23)) / idle.get(0).distance(idle.get(23)), 0.01f);
    }

    @Test
    void aModelPartsItemAnimatesItsBonesWhileDrunkAndEmitsParticlesFromTheNamedBone() {
        List<Recorder.Submission> faces = drawn(holding("minecraft:potion"), "textures/atlas/items.png");
        // The bottle's six faces, then the cork's five.
        assertEquals(11, faces.size());
        float corkIdle = diagonal(faces.get(10));
        Play.run("use");
        Play.tick(2);
        Play.frame();
        Play.tick(8);
        Recorder frame = Play.frame();
        faces = drawn(frame, "textures/atlas/items.png");
        // Still the pack's model while drunk; the packs' useItem clip has swollen the cork.
        assertEquals(11, faces.size());
        // The cork's diagonal must grow past 1.3 times its idle length.
        assertTrue(diagonal(faces.get(10)) > corkIdle * 1.3f);
        // Sparks rose from the cork: the newest one sits at the cork's base, not at the bottle's.
        List<Recorder.Submission> sparks = drawn(frame, "textures/atlas/particles.png");
        assertTrue(sparks.size() >= 3);
        // Given the face order, indices 6 to 10 are the cork and 0 to 5 the bottle; each centre is
        // the average of all their corners.
        Vector3f cork = centre(faces.subList(6, 11).stream().flatMap(s -> s.vertices().stream()).toList());
        Vector3f bottle = centre(faces.subList(0, 6).stream().flatMap(s -> s.vertices().stream()).toList());
        // The last spark in the list is taken as the newest.
        Vector3f newest = sparks.get(sparks.size() - 1).position();
        assertTrue(newest.distance(cork) < newest.distance(bottle));
    }

    @Test
    void aModelPartsDisplayTranslationIsInPixels(@TempDir Path pack) throws IOException {
        Recorder.Submission raised = drawn(holding("minecraft:potion"), "textures/atlas/items.png").get(0);
        putItAway();
        // A pack on top gives the potion the same model without its display translation of 2 pixels up.
        Path models = Files.createDirectories(pack.resolve("assets/sample/models"));
        Files.writeString(models.resolve("plain_potion.json"), Files.readString(Path.of("examples/sample-pack/assets/sample/models/magic_potion.json"))
                .replace("\"translation\": [0, 2, 0], ", ""));
        Files.writeString(Files.createDirectories(pack.resolve("assets/punchy")).resolve("model_parts.json"), "{\"minecraft:potion\": {\"model\": \"sample:models/plain_potion.json\"}}");
        Play.run("pack " + pack);
        Recorder.Submission plain = drawn(holding("minecraft:potion"), "textures/atlas/items.png").get(0);
        // The bottle's first face, its top or bottom, is 4 by 4 pixels: its diagonal is sqrt(32) pixels.
        assertEquals(2.0f / (float) Math.sqrt(32.0), raised.vertices().get(0).distance(plain.vertices().get(0)) / diagonal(plain), 1.0e-3f);
    }

    @Test
    void aModelPartsDisplayScalesAboutTheItemsCentreAndAFaceWithAnUnknownTextureKeyIsLeftOut(@TempDir Path packs) throws IOException {
        // Every face uses pixels 0 to 4 and the key #t, except up, which is given #lid.
        String face = "{\"uv\": [0, 0, 4, 4], \"texture\": \"#t\"}";
        // A 16-pixel cube whose up face names a texture key the model lacks.
        String cube = "{\"textures\": {\"t\": \"sample:item/magic_potion\"}, \"bones\": [{\"name\": \"cube\", \"pivot\": [8, 8, 8]}],"
                + " \"elements\": [{\"bone\": \"cube\", \"from\": [0, 0, 0], \"to\": [16, 16, 16], \"faces\": {\"down\": " + face + ", \"up\": "
                + face.replace("#t", "#lid") + ", \"north\": " + face + ", \"south\": " + face + ", \"west\": " + face + ", \"east\": " + face + "}}],"
                + " \"display\": {\"firstperson_righthand\": {\"scale\": [SCALE, SCALE, SCALE]}}}";
        Vector3f[] centres = new Vector3f[2];
        // Two packs with display scale 1 and then 2, each loaded on top of the one before.
        for (int scale = 1; scale <= 2; scale++) {
            Path pack = packs.resolve("scale" + scale);
            Files.writeString(Files.createDirectories(pack.resolve("assets/sample/models")).resolve("cube.json"), cube.replace("SCALE", String.valueOf(scale)));
            Files.writeString(Files.createDirectories(pack.resolve("assets/punchy")).resolve("model_parts.json"), "{\"minecraft:potion\": {\"model\": \"sample:models/cube.json\"}}");
            Play.run("pack " + pack);
            List<Recorder.Submission> faces = drawn(holding("minecraft:potion"), "textures/atlas/items.png");
            putItAway();
            // Down and the four sides: the up face is left out.
            assertEquals(5, faces.size());
            // With down first, indices 1 to 4 are the four sides, and the average of their corners
            // is the cube's centre.
            centres[scale - 1] = centre(faces.subList(1, 5).stream().flatMap(s -> s.vertices().stream()).toList());
        }
        // The sample pack goes back on top for the tests that follow.
        Play.run("pack examples/sample-pack");
        // The display scale grows the cube about its centre, which stays where it was.
        assertTrue(centres[0].equals(centres[1], 1.0e-4f), centres[0] + " " + centres[1]);
    }

    @Test
    void anEntryNamingAMissingFileLeavesTheItemVanillaAndSaysSoInTheLog() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is replaced with an auto-flushing stream into the buffer, so the log line is
        // there when read.
        System.setErr(new PrintStream(log, true));
        Recorder frame;
        try {
            // The pack again, on top: a new resource manager, so the entries load anew.
            Play.run("pack examples/sample-pack");
            frame = holding("minecraft:iron_axe");
        } finally {
            // Restored in finally, so a failing hold cannot leave System.err redirected.
            System.setErr(err);
        }
        // The axe entry fails to load, so the vanilla iron axe item is drawn.
        assertNotNull(frame.find("item", "minecraft:item/iron_axe"));
        assertTrue(log.toString().contains("Pack item minecraft:iron_axe stays vanilla: java.io.FileNotFoundException: sample:textures/models/axe.png"), log.toString());
    }
}
