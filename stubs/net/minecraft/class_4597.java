// Stand-in for Minecraft's MultiBufferSource (intermediary class_4597): only the members the mod uses.
package net.minecraft;

public interface class_4597 {
}
