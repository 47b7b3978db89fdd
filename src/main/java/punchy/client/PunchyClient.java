package punchy.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import net.minecraft.class_746;

import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.state.BoatPaddleStateMachine;
import punchy.client.state.BoatRowingStateMachine;
import punchy.client.state.BowStateMachine;
import punchy.client.state.CrawlStateMachine;
import punchy.client.state.HorseRidingStateMachine;
import punchy.client.state.KeyframeLocomotionStateMachine;
import punchy.client.state.SpearStateMachine;
import punchy.client.state.SweatStateMachine;
import punchy.client.state.WalkOnWaterStateMachine;
import punchy.config.PunchyConfig;

/**
 * The client entrypoint: loads the config, owns the state machines and ticks each of them once
 * per client tick.
 */
public class PunchyClient implements ClientModInitializer {
    private static final BoatPaddleStateMachine BOAT_PADDLE = new BoatPaddleStateMachine();
    private static final BoatRowingStateMachine BOAT_ROWING = new BoatRowingStateMachine();
    private static final BowStateMachine BOW = new BowStateMachine();
    private static final SpearStateMachine SPEAR = new SpearStateMachine();
    private static final SweatStateMachine SWEAT = new SweatStateMachine();
    private static final HorseRidingStateMachine HORSE_RIDING = new HorseRidingStateMachine();
    private static final KeyframeLocomotionStateMachine KEYFRAME_LOCOMOTION = new KeyframeLocomotionStateMachine();
    private static final CrawlStateMachine CRAWL = new CrawlStateMachine();
    private static final WalkOnWaterStateMachine WALK_ON_WATER = new WalkOnWaterStateMachine();

    @Override
    public void onInitializeClient() {
        PunchyConfig.load();
        ClientTickEvents.END_CLIENT_TICK.register(PunchyClient::tick);
    }

    private static void tick(class_310 client) {
        PunchyAnimationManager.tick(client);
        ItemAnimationManager.tick(client);
        // MARKER(#5): the action trackers and machines tick here.
        // MARKER(#6): the movement machines tick here.
        // The spear machine runs before any other attack consumer, so a spear swing is taken
        // from the attack queue by it first.
        SPEAR.tick(client);
        BOW.tick(client);
        BOAT_PADDLE.tick(client);
        BOAT_ROWING.tick(client);
        SWEAT.tick(client);
        // MARKER(#7): the overlay machines tick here.
        // MARKER(#8): the held-object physics tick here.
    }

    public static HorseRidingStateMachine getHorseRidingStateMachine() {
        return HORSE_RIDING;
    }

    public static KeyframeLocomotionStateMachine getKeyframeLocomotionStateMachine() {
        return KEYFRAME_LOCOMOTION;
    }

    public static CrawlStateMachine getCrawlStateMachine() {
        return CRAWL;
    }

    public static WalkOnWaterStateMachine getWalkOnWaterStateMachine() {
        return WALK_ON_WATER;
    }

    public static boolean shouldSuppressOffhandRender(class_746 player) {
        return false; // TODO(#5)
    }
}
