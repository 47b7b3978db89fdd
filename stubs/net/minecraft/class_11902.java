// Stand-in for Minecraft's ClientAvatarState (intermediary class_11902): only the members the mod uses.
package net.minecraft;

public class class_11902 {
    /** Walked distance and view bob, this tick and the tick before. */
    public float walkDist;
    public float prevWalkDist;
    public float bob;
    public float prevBob;

    public float method_74205(float partialTick) {
        return prevWalkDist + (walkDist - prevWalkDist) * partialTick;
    }

    public float method_74204(float partialTick) {
        return prevBob + (bob - prevBob) * partialTick;
    }
}
