// Stand-in for the 3D skin layers mod's Mesh: a 3D layer built from a skin (nothing of it is read here).
package dev.tr7zw.skinlayers.api;

public interface Mesh {
}
