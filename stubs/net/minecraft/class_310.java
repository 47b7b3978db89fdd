// Stand-in for Minecraft's Minecraft client (intermediary class_310): only the members the mod uses.
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public final class_315 field_1690 = new class_315();
    public class_437 field_1755;
    public class_239 field_1765;
    public final class_757 field_1773 = new class_757();

    // Stand-in state, set by the example and tests.
    public class_636 gameMode = new class_636();
    public class_1144 soundManager = new class_1144();
    public class_3300 resourceManager = new class_3300.Packs(List.of());
    public class_10442 itemModelResolver = new class_10442();
    public class_898 entityRenderDispatcher = new class_898();
    public class_824 blockEntityRenderDispatcher = new class_824();
    public class_11697 atlasManager = new class_11697();
    public class_5599 entityModels = class_5599.INSTANCE;
    public class_9779 renderTickCounter = new class_9779();
    /** Attack-key clicks and a drop-key press not yet handled. */
    public int attackClicks;
    public boolean dropRequested;

    /** The new client becomes the instance. */
    public class_310() {
        instance = this;
        entityRenderDispatcher.field_4692 = field_1690;
        entityRenderDispatcher.field_4686 = field_1773.method_19418();
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_3300 method_1478() {
        return resourceManager;
    }

    /** Puts a resource-pack folder on top of the others; the client gets a new resource manager and stitches the pack's textures. */
    public void addResourcePack(Path folder) {
        List<Path> folders = new ArrayList<>(((class_3300.Packs) resourceManager).folders);
        folders.add(folder);
        resourceManager = new class_3300.Packs(folders);
        atlasManager.stitch(folder);
    }

    public class_898 method_1561() {
        return entityRenderDispatcher;
    }

    public class_824 method_31975() {
        return blockEntityRenderDispatcher;
    }

    public class_10442 method_65386() {
        return itemModelResolver;
    }

    public class_11697 method_72703() {
        return atlasManager;
    }

    public class_5599 method_31974() {
        return entityModels;
    }

    public class_9779 method_61966() {
        return renderTickCounter;
    }

    public class_1297 method_1560() {
        return field_1724;
    }

    /** One client tick: the key bindings, the player, the world clock, then the end-of-tick event. */
    public void method_1574() {
        method_1508();
        if (field_1724 != null) {
            field_1724.tick();
        }
        if (field_1687 != null) {
            field_1687.time++;
        }
        // Only the end-of-tick Fabric event fires in this stub; the game's tick also fires
        // START_CLIENT_TICK and ticks the open screen and the level's entities.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Attack clicks, held attack on a block (destroying), and the drop key. */
    public void method_1508() {
        if (this.field_1724 == null) {
            return;
        }
        for (; attackClicks > 0; attackClicks--) {
            method_1536();
        }
        if (field_1690.field_1886.method_1434() && field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332
                && !field_1687.method_22347(hit.method_17777())) {
            gameMode.method_2902(hit.method_17777(), hit.method_17780());
        } else {
            gameMode.method_2925();
        }
        if (dropRequested) {
            dropRequested = false;
            this.field_1724.method_7290(false);
        }
    }

    /** Attacks what the crosshair targets (a block starts destroying) and swings the main hand. */
    public boolean method_1536() {
        if (field_1765 == null || field_1724 == null) {
            return false;
        }
        // An entity hit counts as attacked here without any call to the game mode, unlike the
        // game, which attacks the entity through it; there is no miss-time check either.
        boolean attacked = field_1765.method_17783() == class_239.class_240.field_1331;
        if (field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332) {
            attacked = gameMode.method_2910(hit.method_17777(), hit.method_17780());
        }
        this.field_1724.method_6104(class_1268.field_5808);
        return attacked;
    }

    /**
     * This stub only stores the screen; the game also closes the old screen and initialises the
     * new one.
     */
    public void method_1507(class_437 screen) {
        this.field_1755 = screen;
    }
}
