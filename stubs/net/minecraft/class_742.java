// Stand-in for Minecraft's AbstractClientPlayer (intermediary class_742): only the members the mod uses.
package net.minecraft;

import dev.tr7zw.skinlayers.accessor.PlayerSettings;
import dev.tr7zw.skinlayers.api.Mesh;

public class class_742 extends class_1657 implements PlayerSettings {
    public class_8685 skin = new class_8685(class_1068.method_4649(), class_7920.field_41123);
    public final class_11902 avatarState = new class_11902();
    /** The 3D skin layers mod's arm meshes, from its last set-up. */
    public Mesh leftArmMesh, rightArmMesh;

    public class_742(class_1937 world) {
        super(world);
    }

    /** Also advances the walked distance by the horizontal speed, and the bob toward it (capped at 0.1) while on ground. */
    @Override
    public void tick() {
        super.tick();
        float speed = (float) Math.sqrt(velocity.field_1352 * velocity.field_1352 + velocity.field_1350 * velocity.field_1350);
        avatarState.prevWalkDist = avatarState.walkDist;
        avatarState.walkDist += speed;
        avatarState.prevBob = avatarState.bob;
        avatarState.bob += ((onGround ? Math.min(0.1f, speed) : 0.0f) - avatarState.bob) * 0.4f;
    }

    /**
     * Always gives the skin field, unlike Minecraft, which takes the skin from the player's info
     * or a default chosen by UUID.
     */
    public class_8685 method_52814() { return skin; }
    public class_11902 method_74192() { return avatarState; }

    @Override
    public Mesh getLeftArmMesh() { return leftArmMesh; }

    @Override
    public Mesh getRightArmMesh() { return rightArmMesh; }
}
