// Stand-in for Minecraft's KeyMapping (intermediary class_304): only the members the mod uses.
package net.minecraft;

public class class_304 {
    /** Whether the key is held. */
    public boolean down;

    public boolean method_1434() {
        return down;
    }
}
