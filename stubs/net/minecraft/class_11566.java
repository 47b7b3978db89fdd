// Stand-in for Minecraft's ItemOwner (intermediary class_11566): only the members the mod uses.
package net.minecraft;

public interface class_11566 {
}
