// Stand-in for the 3D skin layers mod's OffsetProvider: only the arm offsets.
package dev.tr7zw.skinlayers.api;

public interface OffsetProvider {
    OffsetProvider LEFT_ARM = new OffsetProvider() { };
    OffsetProvider LEFT_ARM_SLIM = new OffsetProvider() { };
    OffsetProvider RIGHT_ARM = new OffsetProvider() { };
    OffsetProvider RIGHT_ARM_SLIM = new OffsetProvider() { };
}
