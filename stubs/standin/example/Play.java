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
import net.minecraft.class_2246;
import net.minecraft.class_239;
import net.minecraft.class_465;
import net.minecraft.class_490;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3486;
import net.minecraft.class_3965;
import net.minecraft.class_638;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_1792;
import net.minecraft.class_1304;
import net.minecraft.class_1959;
import net.minecraft.class_2248;
import net.minecraft.class_6862;
import net.minecraft.class_7924;
import net.minecraft.class_8053;
import net.minecraft.class_8056;
import net.minecraft.class_9282;
import net.minecraft.class_9334;

import standin.loader.Loader;
import standin.render.Recorder;

public final class Play {
    public static class_310 client;
    public static class_746 player;
    /** The hotbar; the main hand holds the selected slot. */
    public static final class_1799[] HOTBAR = new class_1799[9];
    public static int selected;
    private static int frames;
    /** What the last frame submitted. */
    private static Recorder lastFrame = new Recorder();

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
        lastFrame = new Recorder();
        client.field_1773.renderFrame(1.0f, lastFrame);
        return lastFrame;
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
                    // use [main|off] [ticks]: a tick count also runs that many ticks.
                    boolean handGiven = words.length > 1 && !words[1].matches("\\d+");
                    class_1268 hand = handGiven ? (words[1].equals("off") ? class_1268.field_5810 : class_1268.field_5808)
                            : player.method_6047().method_7935(player) > 0 ? class_1268.field_5808 : class_1268.field_5810;
                    player.startUsingItem(hand);
                    int ticksAt = handGiven ? 2 : 1;
                    tick(words.length > ticksAt ? Integer.parseInt(words[ticksAt]) : 0);
                }
                case "release" -> {
                    // Lets go of the use key (the item's use stops) and of the attack key.
                    start();
                    client.field_1690.field_1904.down = false;
                    client.field_1690.field_1886.down = false;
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
                case "config" -> {
                    // Sets the key (its value as JSON) in punchy.json in the loader's config folder, which the mod reads as the client starts.
                    Path file = Loader.INSTANCE.getConfigDir().resolve("punchy.json");
                    try {
                        com.google.gson.JsonObject json = Files.exists(file)
                                ? com.google.gson.JsonParser.parseString(Files.readString(file)).getAsJsonObject() : new com.google.gson.JsonObject();
                        json.add(words[1], com.google.gson.JsonParser.parseString(line.trim().split("\\s+", 3)[2]));
                        Files.createDirectories(file.getParent());
                        Files.writeString(file, json.toString());
                    } catch (IOException e) {
                        throw new java.io.UncheckedIOException(e);
                    }
                    if (client != null) {
                        return words[1] + " takes effect at the next start";
                    }
                }
                case "pack" -> {
                    start();
                    client.addResourcePack(Path.of(words[1]));
                }
                case "cast" -> {
                    // A fishing hook three blocks ahead of the player, its line held by the player's rod.
                    start();
                    class_1536 hook = new class_1536(null, client.field_1687);
                    hook.owner = player;
                    hook.method_5814(player.method_23317(), player.method_23318() + 1.0, player.method_23321() + 3.0);
                    client.field_1687.entities.add(hook);
                }
                case "attack", "attack-air" -> {
                    // One attack click, handled on the next tick: at an entity two blocks ahead, or at nothing.
                    start();
                    class_243 at = player.method_33571().method_1031(0.0, 0.0, 2.0);
                    client.field_1765 = words[0].equals("attack") ? new class_239(at, class_239.class_240.field_1331)
                            : new class_3965(at, class_2350.field_11036, class_2338.of(at), true);
                    client.attackClicks++;
                }
                case "mine" -> {
                    // A bookshelf just ahead, aimed at and hit with the attack key held for n ticks (release lets go).
                    start();
                    class_2338 pos = player.method_24515().method_10069(0, 1, 1);
                    client.field_1687.blocks.put(pos, class_2246.field_10504.method_9564());
                    client.field_1765 = new class_3965(player.method_33571().method_1031(0.0, 0.0, 0.5), class_2350.field_11043, pos, false);
                    client.field_1690.field_1886.down = true;
                    client.attackClicks++;
                    tick(Integer.parseInt(words[1]));
                }
                case "drop" -> {
                    start();
                    client.dropRequested = true;
                }
                case "open" -> {
                    start();
                    if (!words[1].equals("inventory") && !words[1].equals("container")) {
                        return "unknown screen: " + words[1];
                    }
                    client.method_1507(words[1].equals("inventory") ? new class_490() : new class_465());
                }
                case "close" -> {
                    start();
                    client.method_1507(null);
                }
                case "walk", "sprint", "swim" -> {
                    // Moves along the look at the given speed (blocks per tick): on the ground, or the vehicle moves; swim moves in water.
                    start();
                    boolean swim = words[0].equals("swim");
                    double speed = words.length > 1 ? Double.parseDouble(words[1]) : swim ? 0.15 : words[0].equals("walk") ? 0.2 : 0.28;
                    double yaw = Math.toRadians(player.yaw);
                    (player.vehicle != null ? player.vehicle : player).method_18800(-Math.sin(yaw) * speed, 0.0, Math.cos(yaw) * speed);
                    player.sprinting = words[0].equals("sprint");
                    player.swimming = swim;
                    player.touchingWater |= swim;
                    // A swimmer's eyes are under water.
                    if (swim) {
                        player.submergedIn.add(class_3486.field_15517);
                    }
                    player.onGround = !swim;
                }
                case "jump" -> {
                    start();
                    player.onGround = false;
                    player.method_18800(player.velocity.field_1352, 0.42, player.velocity.field_1350);
                }
                case "glide" -> {
                    // Puts on an elytra and glides along the look at 1 block per tick.
                    start();
                    player.equip(class_1304.field_6174, stack("minecraft:elytra").get());
                    double yaw = Math.toRadians(player.yaw);
                    player.method_18800(-Math.sin(yaw), 0.0, Math.cos(yaw));
                    player.gliding = true;
                    player.onGround = false;
                }
                case "water" -> {
                    // Falls into water.
                    start();
                    player.touchingWater = true;
                    player.onGround = false;
                    player.method_18800(0.0, -0.5, 0.0);
                }
                case "crawl" -> {
                    start();
                    player.crawling = words.length < 2 || !words[1].equals("off");
                    player.onGround = true;
                }
                case "climb" -> {
                    // Climbs a ladder at the given speed (blocks per tick up, 0 holds on).
                    start();
                    player.climbing = true;
                    player.onGround = false;
                    player.method_18800(0.0, words.length > 1 ? Double.parseDouble(words[1]) : 0.12, 0.0);
                }
                case "stand" -> {
                    // Stands still on the ground: ends walking, jumping, gliding, swimming, water, crawling, climbing, riding and rowing.
                    start();
                    player.method_18800(0.0, 0.0, 0.0);
                    player.onGround = true;
                    player.sprinting = player.swimming = player.touchingWater = player.crawling = player.climbing = player.gliding = false;
                    player.submergedIn.clear();
                    run("ride off");
                    run("row stop");
                }
                case "ride" -> {
                    // Gets on a new boat or horse at the player's feet; off gets off and takes it away.
                    start();
                    var vehicle = player.method_5854();
                    player.stopRiding();
                    client.field_1687.entities.remove(vehicle);
                    if (!words[1].equals("off")) {
                        var type = class_7923.field_41177.method_10223(class_2960.method_60655("minecraft", words[1].equals("boat") ? "oak_boat" : words[1]));
                        if (type.isEmpty()) {
                            return "unknown vehicle: " + words[1];
                        }
                        vehicle = type.get().comp_349().method_5883(client.field_1687, net.minecraft.class_3730.field_16462);
                        vehicle.method_5814(player.x, player.y, player.z);
                        client.field_1687.entities.add(vehicle);
                        player.startRiding(vehicle);
                    }
                }
                case "row" -> {
                    // Holds the movement keys named (forward, back, left, right; none: forward; stop: none).
                    start();
                    java.util.List<String> keys = java.util.Arrays.asList(words).subList(1, words.length);
                    client.field_1690.field_1894.down = keys.isEmpty() || keys.contains("forward");
                    client.field_1690.field_1881.down = keys.contains("back");
                    client.field_1690.field_1913.down = keys.contains("left");
                    client.field_1690.field_1849.down = keys.contains("right");
                }
                case "look" -> {
                    start();
                    player.yaw = Float.parseFloat(words[1]);
                    player.pitch = Float.parseFloat(words[2]);
                }
                case "aim" -> {
                    // Puts the crosshair on a block that many blocks along the look (off: at nothing).
                    start();
                    class_243 eye = player.method_33571();
                    if (words[1].equals("off")) {
                        client.field_1765 = new class_3965(eye, class_2350.field_11036, player.method_24515(), true);
                    } else {
                        double yaw = Math.toRadians(player.yaw), pitch = Math.toRadians(player.pitch), d = Double.parseDouble(words[1]);
                        class_243 hit = new class_243(eye.field_1352 - Math.sin(yaw) * Math.cos(pitch) * d, eye.field_1351 - Math.sin(pitch) * d, eye.field_1350 + Math.cos(yaw) * Math.cos(pitch) * d);
                        client.field_1765 = new class_3965(hit, class_2350.field_11036, new class_2338((int) Math.floor(hit.field_1352), (int) Math.floor(hit.field_1351), (int) Math.floor(hit.field_1350)), false);
                    }
                }
                case "biome" -> {
                    // The level's biome, in the biome tags named after its id.
                    start();
                    class_6880.class_6883<class_1959> biome = new class_6880.class_6883<>(class_2960.method_12829(words[1]), new class_1959());
                    for (int i = 2; i < words.length; i++) {
                        biome.tags.add(class_6862.method_40092(class_7924.field_41236, class_2960.method_12829(words[i])));
                    }
                    client.field_1687.biome = biome;
                }
                case "mud" -> {
                    // Mud at the player's feet, 17 by 17 blocks around them; "mud off" takes all mud away.
                    start();
                    class_2248 mud = class_2248.BY_ID.containsKey("minecraft:mud") ? class_2248.BY_ID.get("minecraft:mud") : new class_2248("minecraft:mud");
                    client.field_1687.blocks.values().removeIf(state -> state.method_27852(mud));
                    for (int dx = -8; words.length == 1 && dx <= 8; dx++) {
                        for (int dz = -8; dz <= 8; dz++) {
                            client.field_1687.blocks.put(player.method_24515().method_10069(dx, 0, dz), mud.method_9564());
                        }
                    }
                }
                case "freeze" -> {
                    start();
                    player.frozenTicks = Integer.parseInt(words[1]);
                }
                case "fire" -> {
                    start();
                    player.fireTicks = Integer.parseInt(words[1]);
                }
                case "wear" -> {
                    // wear chest <item id> [dye <rrggbb>] [trim <pattern id> <material>]
                    start();
                    if (!words[1].equals("chest")) {
                        return "unknown slot: " + words[1];
                    }
                    Optional<class_1799> stack = stack(words[2]);
                    if (stack.isEmpty()) {
                        return "unknown item: " + words[2];
                    }
                    for (int i = 3; i < words.length; i++) {
                        if (words[i].equals("dye")) {
                            stack.get().components.put(class_9334.DYED_COLOR, new class_9282(Integer.parseInt(words[++i], 16)));
                        } else if (words[i].equals("trim")) {
                            class_2960 pattern = class_2960.method_12829(words[++i]);
                            stack.get().components.put(class_9334.field_49607, new class_8053(new class_6880.class_6883<>(pattern, new class_8056(pattern)), words[++i]));
                        }
                    }
                    player.equip(class_1304.field_6174, stack.get());
                }
                case "live" -> {
                    // Ticks at the game's pace: each tick is followed by an unprinted frame and 50 ms of real time.
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                        tick(1);
                        frame();
                        java.util.concurrent.locks.LockSupport.parkNanos(50_000_000L);
                    }
                }
                case "fall" -> {
                    // The blocks under the feet go; gravity drops the player onto a stone floor that many blocks below.
                    start();
                    class_2338 floor = new class_2338((int) Math.floor(player.x), (int) Math.floor(player.y - Double.parseDouble(words[1])) - 1, (int) Math.floor(player.z));
                    for (class_2338 pos = player.method_24515(); pos.method_10264() > floor.method_10264(); pos = pos.method_10074()) {
                        client.field_1687.blocks.remove(pos);
                    }
                    class_2248 stone = class_2248.BY_ID.get("minecraft:stone");
                    client.field_1687.blocks.put(floor, (stone != null ? stone : new class_2248("minecraft:stone")).method_9564());
                    player.onGround = false;
                    player.falling = true;
                }
                case "redstone" -> {
                    // A redstone block under the player's feet (off: taken away).
                    start();
                    class_2338 below = player.method_24515().method_10074();
                    if (words.length > 1 && words[1].equals("off")) {
                        client.field_1687.blocks.remove(below);
                    } else {
                        client.field_1687.blocks.put(below, net.minecraft.class_2246.field_10002.method_9564());
                    }
                }
                case "bookshelves" -> {
                    // Bookshelves two blocks away all around the player, two high.
                    start();
                    for (int dx = -2; dx <= 2; dx++) {
                        for (int dz = -2; dz <= 2; dz++) {
                            for (int dy = 0; dy < 2 && (Math.abs(dx) == 2 || Math.abs(dz) == 2); dy++) {
                                client.field_1687.blocks.put(player.method_24515().method_10069(dx, dy, dz), net.minecraft.class_2246.field_10504.method_9564());
                            }
                        }
                    }
                }
                case "block-hit" -> {
                    // A hit on the player's shield: its block sound plays where the player stands.
                    start();
                    client.soundManager.method_4873(new net.minecraft.class_1113(class_2960.method_60655("minecraft", "item.shield.block"), player.x, player.y, player.z));
                }
                case "sounds" -> {
                    // The sounds played since the last "sounds".
                    start();
                    String played = "sounds: " + client.soundManager.played.stream().map(s -> s.method_4775().toString()).toList();
                    client.soundManager.played.clear();
                    return played;
                }
                case "mod" -> Loader.INSTANCE.markModLoaded(words[1]);
                case "view" -> {
                    start();
                    client.field_1690.perspective = words[1].equals("third") ? net.minecraft.class_5498.field_26665 : net.minecraft.class_5498.field_26664;
                }
                case "weapon" -> {
                    // What Better Combat's weapon registry answers for the main-hand item, as Better Combat asks it.
                    start();
                    class_2960 id = class_7923.field_41178.method_10221(player.method_6047().method_7909());
                    return "Better Combat attributes of " + id + ": " + (Loader.INSTANCE.isModLoaded("bettercombat")
                            ? java.util.Objects.toString(net.bettercombat.logic.WeaponRegistry.getAttributes(id), "none") : "(not loaded)");
                }
                case "block" -> {
                    // Sword Blocking Mechanics' use event for the hand (a sword starts blocking), then its first-person hand event.
                    start();
                    if (!Loader.INSTANCE.isModLoaded("swordblockingmechanics")) {
                        return "Sword Blocking Mechanics isn't loaded";
                    }
                    class_1268 hand = words.length > 1 && words[1].equals("off") ? class_1268.field_5810 : class_1268.field_5808;
                    fuzs.swordblockingmechanics.handler.SwordBlockingHandler.onUseItem(player, client.field_1687, hand);
                    net.minecraft.class_1306 arm = (hand == class_1268.field_5808) == (player.method_6068() == net.minecraft.class_1306.field_6183)
                            ? net.minecraft.class_1306.field_6183 : net.minecraft.class_1306.field_6182;
                    Object result = fuzs.swordblockingmechanics.client.handler.FirstPersonRenderingHandler.onRenderBothHands(client.field_1773.itemInHandRenderer,
                            hand, player, arm, player.method_5998(hand), new net.minecraft.class_4587(), new Recorder(), 15728880, 1.0f, 0.0f, 0.0f, 0.0f);
                    return "blocking arms: " + arms(punchy.compat.SwordBlockingMechanicsCompat::isBlocking) + "; first-person hand event: " + result;
                }
                case "unblock" -> {
                    // Sword Blocking Mechanics' use-stop event, then the use stops.
                    start();
                    fuzs.swordblockingmechanics.handler.SwordBlockingHandler.onUseItemStop(player, player.method_6030(), player.method_6058(), player.method_6014());
                    player.stopUsingItem();
                    return "blocking arms: " + arms(punchy.compat.SwordBlockingMechanicsCompat::isBlocking);
                }
                case "sleeves" -> {
                    // The sleeves drawn in the last frame with the skin-layers mod's injected 3D mesh.
                    return "3D sleeves (skin layers mod): " + arms(arm -> lastFrame.find("mesh", arm == net.minecraft.class_1306.field_6182 ? "left_sleeve" : "right_sleeve") != null);
                }
                default -> {
                    return "unknown command: " + line.trim();
                }
            }
        } catch (RuntimeException e) {
            return "bad command: " + line.trim() + " (" + e + ")";
        }
        return "";
    }

    /** "left right", "right", ... or "none": the arms that pass the test. */
    static String arms(java.util.function.Predicate<net.minecraft.class_1306> test) {
        String left = test.test(net.minecraft.class_1306.field_6182) ? "left " : "";
        String both = (left + (test.test(net.minecraft.class_1306.field_6183) ? "right" : "")).trim();
        return both.isEmpty() ? "none" : both;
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
