/*
 * Drives the client through Play commands and ticks, then checks which clip
 * PunchyAnimationManager's pose handler plays, which state the equip machine reports and what the
 * recorded frame draws. The tests share one client, so each starts by holding an item and waiting
 * out earlier clips, and restores any flag it changed, such as onGround, sprinting or bobView.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1268;
import net.minecraft.class_490;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.render.HandRenderBobContext;
import punchy.client.render.UseAnimationSuppressor;
import punchy.client.state.HandEquipStateMachine;
import standin.example.Play;
import standin.render.Recorder;

class ActionsTest {
    private static final PoseHandler POSE = PunchyAnimationManager.POSE_HANDLER;

    /** The main hand holds the item, every key is up, and the clips (its equip too) have ended. */
    private static void holding(String item) {
        Play.run("release");
        Play.run("hold main " + item);
        // Assertions made right after a command rely on this wait; without it, a leftover equip
        // clip would be reported instead.
        Play.tick(30);
    }

    private static String playing() {
        // Answers null when nothing plays, so tests can assertNull the idle state.
        return POSE.isPlaying() ? POSE.getCurrentClip().getName() : null;
    }

    @Test
    void anAttackPlaysOnTheSwingingArmAndACriticalWhileFalling() throws InterruptedException {
        Thread.sleep(300); // past the swing guard that an earlier test's use leaves
        holding("minecraft:iron_sword");
        // startAttack answers false at nothing; the swing's attack still counts.
        Play.run("attack-air");
        Play.tick(1);
        assertEquals("attack", playing());
        // Off the ground with a fall distance of 2.0, attack-air still gives the plain clip, while
        // the later attack with sprinting off gives attack_critical.
        Play.player.onGround = false;
        Play.player.field_6017 = 2.0;
        Play.run("attack-air");
        Play.tick(1);
        assertEquals("attack", playing());
        // Sprinting rules a critical out.
        Play.player.sprinting = true;
        Play.run("attack");
        Play.tick(1);
        assertEquals("attack", playing());
        Play.player.sprinting = false;
        Play.run("attack");
        Play.tick(1);
        assertEquals("attack_critical", playing());
        // Restores the grounded state so that later tests don't start mid-fall.
        Play.player.onGround = true;
        Play.player.field_6017 = 0.0;
    }

    @Test
    void miningPlaysWhileTheBlockLastsAndStopsWithIt() {
        holding("minecraft:diamond_pickaxe");
        Play.run("mine 2");
        // Checked straight after the command, before any tick.
        assertEquals("mining", playing());
        Play.tick(10);
        // assertNotEquals lets any other clip, or none, pass.
        assertNotEquals("mining", playing());
        Play.run("release");
    }

    @Test
    void usingAnimatesTheArmAndTheUsePropertiesAnswerWhatTheModShows() {
        holding("minecraft:apple");
        Play.run("use 2");
        assertEquals("eat", playing());
        holding("minecraft:goat_horn");
        Play.run("use 8");
        assertEquals("horn", playing());
        // find answers null when nothing matching is drawn, so this checks the horn stays rendered
        // while it is in use.
        assertNotNull(Play.frame().find("item", "minecraft:item/goat_horn"));
        holding("minecraft:shield");
        Play.run("use 2");
        assertNotNull(Play.frame().find("item", "minecraft:item/shield"));
        Play.run("release");
        Play.tick(1);
        assertFalse(UseAnimationSuppressor.isSuppressed(class_1268.field_5808));
        // The bow is the bow machine's: its model shows the pull that use_duration gives.
        holding("minecraft:bow");
        Play.run("use 15");
        // After 15 ticks of use, the frame draws the bow_pulling_1 model.
        assertNotNull(Play.frame().find("item", "minecraft:item/bow_pulling_1"));
        Play.run("release");
    }

    @Test
    void droppingAnimatesTheMainArmWithTheDroppedStack() {
        holding("minecraft:iron_sword");
        Play.run("drop");
        Play.tick(1);
        // The main hand is already empty, yet the frame still draws the sword below, carried by
        // the drop clip.
        assertTrue(Play.player.method_6047().method_7960());
        assertEquals("drop", playing());
        assertNotNull(Play.frame().find("item", "minecraft:item/iron_sword"));
        // The stack left with the drop clip: no equip follows it.
        assertFalse(HandEquipStateMachine.isEquipInProgress());
        Play.tick(10);
        // Ten ticks later the clip has ended and the sword is gone from the frame.
        assertNull(Play.frame().find("item", "minecraft:item/iron_sword"));
    }

    @Test
    void aSlotSwitchPlaysHandOutThenHandInAndAnIncomingOffhandWaitsForItsHandIn() {
        // Puts a sword in slot 0 and a pickaxe in slot 1, then returns to slot 0 and waits, so the
        // switch below swaps one item for the other.
        Play.run("hold main minecraft:iron_sword");
        Play.run("slot 1");
        Play.run("hold main minecraft:diamond_pickaxe");
        Play.run("slot 0");
        holding("minecraft:iron_sword");
        Play.run("slot 1");
        Play.tick(2);
        // Two ticks in, the old sword shows during hand_out; nine ticks in, the pickaxe shows
        // during hand_in.
        assertEquals("hand_out", HandEquipStateMachine.getActiveType());
        assertNotNull(Play.frame().find("item", "minecraft:item/iron_sword"));
        Play.tick(7);
        assertEquals("hand_in", HandEquipStateMachine.getActiveType());
        assertNotNull(Play.frame().find("item", "minecraft:item/diamond_pickaxe"));

        Play.tick(30);
        Play.run("hold off minecraft:shield");
        Play.tick(2);
        // The left arm is hidden while the shield's hand-in waits, and after seven more ticks both
        // the arm and the shield are drawn.
        assertNull(Play.frame().find("part", "left_arm"));
        Play.tick(7);
        Recorder frame = Play.frame();
        assertNotNull(frame.find("part", "left_arm"));
        assertNotNull(frame.find("item", "minecraft:item/shield"));
        // Empties the off hand and waits so later tests start without a shield.
        Play.run("hold off minecraft:air");
        Play.tick(30);
    }

    @Test
    void screensOpenAfterTheirDelayAndClosingAContainerAnimates() {
        holding("minecraft:air");
        Play.run("open inventory");
        Play.tick(2);
        // The inventory opens on the third tick: after two ticks field_1755 is still null, and
        // after one more it holds a class_490.
        assertNull(Play.client.field_1755);
        Play.tick(1);
        assertInstanceOf(class_490.class, Play.client.field_1755);
        Play.run("close");
        // Closing the inventory plays no clip, while closing a container plays container_close.
        assertNull(playing());
        Play.run("open container");
        Play.tick(3);
        Play.run("close");
        assertEquals("container_close", playing());
        // A screen that goes through drops the one still waiting.
        Play.run("open inventory");
        Play.run("close");
        Play.tick(5);
        // An open followed by a close in the same tick leaves no screen, even after five ticks.
        assertNull(Play.client.field_1755);
    }

    @Test
    void theViewBobOnTheHandsIsUndone() {
        Play.run("walk");
        Play.tick(10);
        Matrix4f bobbed = Play.frame().find("part", "right_arm").pose();
        // The bob must be above 0.05, or matching poses with bobbing on and off would prove
        // nothing.
        assertTrue(HandRenderBobContext.getLastBob() > 0.05f);
        Play.client.field_1773.bobView = false;
        Matrix4f still = Play.frame().find("part", "right_arm").pose();
        Play.client.field_1773.bobView = true;
        // Equal within 1e-5 means the hand pose carries none of the view bob.
        assertTrue(bobbed.equals(still, 1.0e-5f), bobbed + " vs " + still);
        // Stops walking so that later tests see no bob.
        Play.run("stand");
    }
}
