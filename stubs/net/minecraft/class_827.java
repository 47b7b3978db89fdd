// Stand-in for Minecraft's BlockEntityRenderer (intermediary class_827): only the members the mod uses.
package net.minecraft;

public interface class_827<T extends class_2586, S extends class_11954> {
    /** Creates an empty render state. */
    S method_74335();

    /** Copies what the state needs from the block entity. */
    default void method_74331(T blockEntity, S state, float partialTick, class_243 cameraPos, class_11683.class_11792 crumbling) {
        // Only the block state is copied; Minecraft also stores position, type and crumbling
        // progress.
        state.blockState = blockEntity.state;
        state.field_62676 = 15728880; // full light: the stand-in world has no light engine
    }

    /** Sends the state's geometry to the collector. */
    void submit(S state, class_4587 poseStack, class_11659 collector, class_12075 camera);
}
