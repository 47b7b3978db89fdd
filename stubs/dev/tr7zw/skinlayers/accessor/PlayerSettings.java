// Stand-in for the 3D skin layers mod's PlayerSettings, the interface it puts on the client player: only its arm meshes.
package dev.tr7zw.skinlayers.accessor;

import dev.tr7zw.skinlayers.api.Mesh;

public interface PlayerSettings {
    Mesh getLeftArmMesh();

    Mesh getRightArmMesh();
}
