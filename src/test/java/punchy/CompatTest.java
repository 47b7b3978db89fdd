/*
 * Switches other mods on through Play's mod command and checks how this mod yields to or adapts
 * them: weapon attributes under "bettercombat", the hand event under "swordblockingmechanics",
 * hidden hands under "firstperson", 3D sleeves under "skinlayers3d", held boats under "beryl", and
 * the turning of items rendered for a third-person hand.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_7920;
import net.minecraft.class_811;
import net.minecraft.class_8685;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import dev.tr7zw.firstperson.FirstPersonModelCore;
import dev.tr7zw.skinlayers.SkinLayersModBase;
import punchy.client.render.PunchyArmRenderer;
import punchy.config.PunchyConfig;
import standin.example.Play;
import standin.render.Recorder;

class CompatTest {
    @Test
    void betterCombatLosesSpearsOnlyInFirstPerson() {
        Play.run("mod bettercombat");
        Play.run("hold main minecraft:iron_spear");
        // The weapon report ends in the attribute kind; in first person an iron spear has none.
        assertTrue(Play.run("weapon").endsWith(": none"));
        Play.run("view third");
        assertTrue(Play.run("weapon").endsWith(": spear"));
        // The game's held-item layer draws the weapon with its vanilla third-person display, resolved once and kept.
        Play.frame();
        // One frame in third person is enough to fill the transform cache for the held spear.
        assertNotNull(PunchyArmRenderer.getCachedVanillaThirdPersonTransform(Play.player.method_6047(), class_811.field_4320));
        Play.run("view first");
        // The trident is no spear to the mod, and other weapons keep their attributes.
        Play.run("hold main minecraft:trident");
        assertTrue(Play.run("weapon").endsWith(": spear"));
        Play.run("hold main minecraft:iron_sword");
        assertTrue(Play.run("weapon").endsWith(": sword"));
        // With the compat setting off, Better Combat keeps its spear attributes in first person too.
        Play.run("config betterCombatCompat false");
        // The config command alone doesn't change the running settings; load() has to reread the
        // file, and it runs again below to restore the setting.
        PunchyConfig.load();
        Play.run("hold main minecraft:iron_spear");
        assertTrue(Play.run("weapon").endsWith(": spear"));
        Play.run("config betterCombatCompat true");
        PunchyConfig.load();
    }

    @Test
    void swordBlockingLeavesTheBlockingSwordsFirstPersonHandToTheMod() {
        Play.run("mod swordblockingmechanics");
        Play.run("hold main minecraft:iron_sword");
        // Its hand event passes instead of drawing the blocking sword itself.
        assertTrue(Play.run("block").endsWith("first-person hand event: PASS"));
        Play.run("unblock");
        Play.run("hold main minecraft:air");
    }

    @Test
    void theFirstPersonModelHidesTheHandsWhileOn() {
        Play.run("mod firstperson");
        assertTrue(Play.frame().ofKind("part").isEmpty());
        FirstPersonModelCore.enabled = false;
        // Setting enabled false draws the right arm again, so the hiding follows that flag, not
        // only the mod's presence.
        assertNotNull(Play.frame().find("part", "right_arm"));
    }

    @Test
    void skinLayersGiveTheShownArmsTheir3dSleeveWhereTheSkinAndTheConfigAllow() {
        Play.frame();
        assertEquals("3D sleeves (skin layers mod): none", Play.run("sleeves"));
        Play.run("mod skinlayers3d");
        Play.frame();
        assertEquals("3D sleeves (skin layers mod): right", Play.run("sleeves"));
        // Turning the right sleeve off in that mod's config empties the report after the next
        // frame; it is turned back on for the checks below.
        SkinLayersModBase.config.enableRightSleeve = false;
        Play.frame();
        assertEquals("3D sleeves (skin layers mod): none", Play.run("sleeves"));
        SkinLayersModBase.config.enableRightSleeve = true;
        // A downloaded skin whose image isn't there yet gets no 3D layers.
        class_8685 skin = Play.player.skin;
        Play.player.skin = new class_8685(class_2960.method_60655("minecraft", "skins/0123abcd"), class_7920.field_41123);
        Play.frame();
        Play.player.skin = skin;
        // The frame was drawn with the skin whose image isn't there, so restoring the real skin
        // before asking leaves the report at none.
        assertEquals("3D sleeves (skin layers mod): none", Play.run("sleeves"));
    }

    @Test
    void heldBoatsAreLeftToBeryl() {
        Play.run("hold main minecraft:oak_boat");
        Play.tick(20);
        // Without beryl, one model is drawn for the held boat; with it, no model is drawn and the
        // plain item is drawn instead.
        assertEquals(1, Play.frame().ofKind("model").size());
        Play.run("mod beryl");
        Recorder frame = Play.frame();
        assertTrue(frame.ofKind("model").isEmpty());
        assertNotNull(frame.find("item", "minecraft:item/oak_boat"));
        Play.run("hold main minecraft:air");
    }

    @Test
    void outsideFirstPersonItemsRenderedForAThirdPersonHandAreTurned() {
        Play.run("hold main minecraft:iron_sword");
        Play.run("view third");
        // Code that renders a hand item through the item-in-hand renderer in a third-person context.
        Recorder recorder = new Recorder();
        // Calls method_3233 directly with a fresh Recorder and matrix stack, outside any frame,
        // the way other code would.
        Play.client.field_1773.itemInHandRenderer.method_3233(Play.player, Play.player.method_6047(), class_811.field_4320, new class_4587(), recorder, 0);
        Play.run("view first");
        // Unturned, the item's +Y points up; the mod turns it -90 degrees about X, forward (-Z).
        assertTrue(recorder.find("item", "minecraft:item/iron_sword").direction().equals(new Vector3f(0.0f, 0.0f, -1.0f), 1.0e-4f));
        Play.run("hold main minecraft:air");
    }
}
