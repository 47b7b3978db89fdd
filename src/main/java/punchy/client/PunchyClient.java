/*
 * Client entrypoint that loads the config once and then, at the end of every client tick, drives
 * the whole animation system in a fixed order. The clip players and item bones advance first, then
 * use tracking and interface delay, then the locomotion machines, then the attack and use
 * consumers, and last sweat, mud and mace physics. A machine ticked later sees what earlier
 * machines did in the same tick, so moving a call changes which machine wins a shared input. The
 * instance-based machines are static singletons, and the getters hand other code the same
 * instances this tick drives.
 */
package punchy.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1792;
import net.minecraft.class_310;
import net.minecraft.class_746;

import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.render.MacePhysics;
import punchy.client.state.ActionStateMachine;
import punchy.client.state.BoatPaddleStateMachine;
import punchy.client.state.BoatRowingStateMachine;
import punchy.client.state.BowStateMachine;
import punchy.client.state.ClimbStateMachine;
import punchy.client.state.CrawlStateMachine;
import punchy.client.state.HandEquipStateMachine;
import punchy.client.state.HorseRidingStateMachine;
import punchy.client.state.InterfaceDelayState;
import punchy.client.state.KeyframeLocomotionStateMachine;
import punchy.client.state.MovementStateMachine;
import punchy.client.state.MudStateMachine;
import punchy.client.state.SpearStateMachine;
import punchy.client.state.SweatStateMachine;
import punchy.client.state.UseItemStateMachine;
import punchy.client.state.WalkOnWaterStateMachine;
import punchy.config.PunchyConfig;

/**
 * The client entrypoint: loads the config, owns the state machines and ticks each of them once
 * per client tick.
 */
public class PunchyClient implements ClientModInitializer {
    /**
     * One instance of each machine lives for the whole client session and is ticked below.
     */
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
        // Runs at the end of the client tick, so each machine reads the world after the game's own
        // update for that tick.
        ClientTickEvents.END_CLIENT_TICK.register(PunchyClient::tick);
    }

    private static void tick(class_310 client) {
        // Clips are reloaded here when the resource manager changed, so every machine later in
        // this tick looks up clips from the current packs.
        PunchyAnimationManager.tick(client);
        ItemAnimationManager.tick(client);
        // Use tracking is split from the use machine's own tick, which runs later, after the spear
        // and action machines have taken their input.
        UseItemStateMachine.trackUse(client);
        InterfaceDelayState.tick(client);
        // Movement runs before the other locomotion machines and before every action machine, so
        // they all see this tick's movement state.
        MovementStateMachine.get().tick(client);
        KEYFRAME_LOCOMOTION.tick(client);
        HORSE_RIDING.tick(client);
        CRAWL.tick(client);
        WALK_ON_WATER.tick(client);
        ClimbStateMachine.tick(client);
        // The spear machine runs before any other attack consumer, so a spear swing is taken
        // from the attack queue by it first.
        SPEAR.tick(client);
        // The other action machines take what the spear machine left; an equip starts after them.
        ActionStateMachine.tick(client);
        UseItemStateMachine.tick(client);
        HandEquipStateMachine.tick(client);
        BOW.tick(client);
        BOAT_PADDLE.tick(client);
        BOAT_ROWING.tick(client);
        SWEAT.tick(client);
        MudStateMachine.tick(client);
        // Mace physics runs last and is given the client's player field as it is.
        MacePhysics.get().tick(client.field_1724);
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

    /** As in vanilla, the offhand is not drawn while the main hand draws a bow or a crossbow. */
    public static boolean shouldSuppressOffhandRender(class_746 player) {
        class_1792 item = player.method_6030().method_7909();
        // Only a use in the main hand counts: a bow drawn in the offhand leaves the offhand drawn
        // as usual.
        return player.method_6115() && player.method_6058() == class_1268.field_5808 && (item instanceof class_1753 || item instanceof class_1764);
    }
}
