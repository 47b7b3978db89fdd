// Stand-in for Minecraft's DeltaTracker / render tick counter (intermediary class_9779): only the members the mod uses.
package net.minecraft;

public class class_9779 {
    /** The partial tick of the frame being rendered. */
    public float partialTick;

    public float method_60637(boolean ignoreFreeze) {
        // The flag is ignored here, unlike Minecraft's tracker.
        return partialTick;
    }
}
