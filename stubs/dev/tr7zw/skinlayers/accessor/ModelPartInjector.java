// Stand-in for the 3D skin layers mod's ModelPartInjector, the interface it puts on ModelPart: only the mesh injection.
package dev.tr7zw.skinlayers.accessor;

import dev.tr7zw.skinlayers.api.Mesh;
import dev.tr7zw.skinlayers.api.OffsetProvider;

public interface ModelPartInjector {
    /** The mesh, placed by the offset, is drawn in place of the part's cubes; (null, null) clears it. */
    void setInjectedMesh(Mesh mesh, OffsetProvider offset);
}
