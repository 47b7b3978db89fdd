// Stand-in for the 3D skin layers mod's base class: only its config.
package dev.tr7zw.skinlayers;

public abstract class SkinLayersModBase {
    public static Config config = new Config();
}
