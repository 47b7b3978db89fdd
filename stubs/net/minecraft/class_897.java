// Stand-in for Minecraft's EntityRenderer (intermediary class_897): only the members the mod uses.
package net.minecraft;

public abstract class class_897<T, S extends class_10017> {
    /** Creates an empty render state. */
    public abstract S method_62608();

    /** Copies what the state needs from the entity. */
    public void method_62604(T entity, S state, float partialTick) {
    }

    /** Sends the state's geometry to the collector. */
    public void submit(S state, class_4587 poseStack, class_11659 collector, class_12075 camera) {
    }

    /** A new state extracted from the entity, remembering this renderer for the submit. */
    public S createState(T entity, float partialTick) {
        S state = method_62608();
        // The base extraction here sets nothing, unlike Minecraft's, which fills in position,
        // light and name tag.
        method_62604(entity, state, partialTick);
        state.renderer = this;
        return state;
    }
}
