// Stand-in for the 3D skin layers mod's SkinUtil: only the set-up of a player's 3D layers.
package dev.tr7zw.skinlayers;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import dev.tr7zw.skinlayers.accessor.PlayerSettings;
import dev.tr7zw.skinlayers.api.Mesh;
import net.minecraft.class_1011;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_742;

public class SkinUtil {
    /** Builds the player's 3D arm layers from its skin's image; false, leaving the flat layers, while that image can't be read. */
    public static boolean setup3dLayers(class_742 player, PlayerSettings settings, boolean slim) {
        Optional<class_3298> skin = class_310.method_1551().method_1478().method_14486(player.method_52814().comp_1626().comp_3626());
        if (skin.isEmpty()) {
            return false;
        }
        try (InputStream stream = skin.get().method_14482()) {
            class_1011.method_4309(stream);
        } catch (IOException e) {
            return false;
        }
        // Empty meshes: the stub discards the decoded image, while the real mod builds the layers
        // from its pixels.
        player.leftArmMesh = new Mesh() { };
        player.rightArmMesh = new Mesh() { };
        return true;
    }
}
