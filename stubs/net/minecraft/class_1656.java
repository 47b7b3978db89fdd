// Stand-in for Minecraft's Abilities (intermediary class_1656): only the members the mod uses.
package net.minecraft;

public class class_1656 {
    /** Creative mode. */
    public boolean field_7477;
}
