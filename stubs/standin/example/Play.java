// The example: plays the stand-in game for one session from a script of inputs and prints what each frame submitted.
package standin.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.class_1268;
import net.minecraft.class_1536;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_638;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_1792;

import standin.loader.Loader;
import standin.render.Recorder;

public final class Play {
    public static class_310 client;
    public static class_746 player;
    /** The hotbar; the main hand holds the selected slot. */
    public static final class_1799[] HOTBAR = new class_1799[9];
    public static int selected;
    private static int frames;

    private Play() {
    }

    public static void main(String[] args) throws IOException {
        BufferedReader in = args.length == 0 || args[0].equals("-")
                ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                : Files.newBufferedReader(Path.of(args[0]), StandardCharsets.UTF_8);
        for (String line; (line = in.readLine()) != null; ) {
            String output = run(line);
            if (!output.isEmpty()) {
                System.out.println(output);
            }
        }
    }

    /** Starts the client on first use: a local player standing in a level, then the mod's entrypoint. */
    public static class_310 start() {
        if (client == null) {
            client = new class_310();
            class_638 world = new class_638();
            player = new class_746(world);
            player.method_5814(0.5, 64.0, 0.5);
            world.entities.add(player);
            client.field_1687 = world;
            client.field_1724 = player;
            client.field_1765 = new class_3965(player.method_33571(), class_2350.field_11036, new class_2338(0, 70, 0), true);
            java.util.Arrays.fill(HOTBAR, class_1799.field_8037);
            Loader.INSTANCE.startClient();
        }
        return client;
    }

    public static void tick(int ticks) {
        start();
        for (int i = 0; i < ticks; i++) {
            client.method_1574();
        }
    }

    public static Recorder frame() {
        start();
        Recorder recorder = new Recorder();
        client.field_1773.renderFrame(1.0f, recorder);
        return recorder;
    }

    /** Runs one script line and returns what it prints; blank lines and # comments do nothing. */
    public static String run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty() || words[0].startsWith("#")) {
            return "";
        }
        try {
            switch (words[0]) {
                case "hold" -> {
                    start();
                    class_1268 hand = words[1].equals("off") ? class_1268.field_5810 : class_1268.field_5808;
                    Optional<class_1799> stack = stack(words[2]);
                    if (stack.isEmpty()) {
                        return "unknown item: " + words[2];
                    }
                    if (hand == class_1268.field_5808) {
                        HOTBAR[selected] = stack.get();
                    }
                    player.setStackInHand(hand, stack.get());
                }
                case "slot" -> {
                    start();
                    selected = Integer.parseInt(words[1]);
                    player.setStackInHand(class_1268.field_5808, HOTBAR[selected]);
                }
                case "tick" -> tick(Integer.parseInt(words[1]));
                case "use" -> {
                    // Holds the use key and starts using the hand's item (the main hand's, else the offhand's).
                    start();
                    client.field_1690.field_1904.down = true;
                    class_1268 hand = words.length > 1 ? (words[1].equals("off") ? class_1268.field_5810 : class_1268.field_5808)
                            : player.method_6047().method_7935(player) > 0 ? class_1268.field_5808 : class_1268.field_5810;
                    player.startUsingItem(hand);
                }
                case "release" -> {
                    start();
                    client.field_1690.field_1904.down = false;
                    player.stopUsingItem();
                }
                case "frame" -> {
                    Recorder recorder = frame();
                    class_243 eye = client.field_1773.method_19418().method_71156();
                    org.joml.Vector3f look = client.field_1773.method_19418().method_23767().transform(new org.joml.Vector3f(0.0f, 0.0f, -1.0f));
                    StringBuilder out = new StringBuilder(String.format(java.util.Locale.ROOT,
                            "frame %d (game time %d) camera pos=(%.3f,%.3f,%.3f) look=(%.3f,%.3f,%.3f)", ++frames, client.field_1687.method_75260(),
                            eye.field_1352, eye.field_1351, eye.field_1350, look.x, look.y, look.z));
                    recorder.submissions.forEach(s -> out.append("\n  ").append(s));
                    return out.toString();
                }
                // MARKER(#3)
                // MARKER(#4)
                case "cast" -> {
                    // A fishing hook three blocks ahead of the player, its line held by the player's rod.
                    start();
                    class_1536 hook = new class_1536(null, client.field_1687);
                    hook.owner = player;
                    hook.method_5814(player.method_23317(), player.method_23318() + 1.0, player.method_23321() + 3.0);
                    client.field_1687.entities.add(hook);
                }
                // MARKER(#5)
                // MARKER(#6)
                // MARKER(#7)
                // MARKER(#8)
                // MARKER(#9)
                // MARKER(#10)
                default -> {
                    return "unknown command: " + line.trim();
                }
            }
        } catch (RuntimeException e) {
            return "bad command: " + line.trim() + " (" + e + ")";
        }
        return "";
    }

    /** A stack of the item with that id, empty for "air"; nothing for an unknown id. */
    static Optional<class_1799> stack(String id) {
        class_2960 key = class_2960.method_12829(id);
        if (key == null) {
            return Optional.empty();
        }
        if (key.method_12832().equals("air")) {
            return Optional.of(class_1799.field_8037);
        }
        return class_7923.field_41178.method_10223(key).map(class_6880.class_6883::comp_349).map(item -> new class_1799((class_1792) item, 1));
    }
}
