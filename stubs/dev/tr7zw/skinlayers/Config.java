// Stand-in for the 3D skin layers mod's config: only the sleeve toggles.
package dev.tr7zw.skinlayers;

public class Config {
    public boolean enableLeftSleeve = true;
    public boolean enableRightSleeve = true;
}
