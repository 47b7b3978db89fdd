// Stand-in for Minecraft's EntityRenderDispatcher (intermediary class_898): only the members the mod uses.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_898 {
    public class_4184 field_4686; // camera
    public class_315 field_4692; // options
    private final Map<class_2960, class_10262> boatRenderers = new HashMap<>();
    private final class_925 minecartRenderer = new class_925();
    private final class_1007<class_742> playerRenderer = new class_1007<>();
    private final class_906 fishingHookRenderer = new class_906();

    /** The renderer for the entity: boats, chest boats and rafts, minecarts, players and fishing hooks; null for others. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <E extends class_1297> class_897<? super E, ?> method_3953(E entity) {
        // Other entities get null here; Minecraft has a renderer for every type.
        class_897 renderer = null;
        if (entity instanceof class_10255 boat) {
            renderer = boatRenderers.computeIfAbsent(class_7923.field_41177.method_10221(boat.method_5864()),
                id -> new class_10262.Simple(class_2960.method_60655(id.method_12836(), "textures/entity/" + id.method_12832() + ".png"),
                    new class_10261(boat instanceof class_10256)));
        } else if (entity instanceof class_1688) {
            renderer = minecartRenderer;
        } else if (entity instanceof class_742) {
            renderer = playerRenderer;
        } else if (entity instanceof class_1536) {
            renderer = fishingHookRenderer;
        }
        return renderer;
    }

    public class_1007<class_742> method_74405(class_742 player) {
        return playerRenderer;
    }

    public void method_3941(class_4184 camera, class_1297 crosshairEntity) {
        // The crosshair entity is dropped here; Minecraft's dispatcher keeps it.
        this.field_4686 = camera;
    }

    /** Extracts the entity's render state through its renderer. */
    public <E extends class_1297> class_10017 method_72977(E entity, float partialTick) {
        class_897<? super E, ?> renderer = method_3953(entity);
        return renderer == null ? null : renderer.createState(entity, partialTick);
    }

    /** Submits the state at (x, y, z) relative to the camera through the renderer that extracted it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void method_72976(class_10017 state, class_12075 camera, double x, double y, double z, class_4587 poseStack, class_11659 collector) {
        // Only the renderer's geometry goes out here; Minecraft's dispatcher also submits shadow,
        // flames and hitboxes.
        poseStack.method_22903();
        poseStack.method_22904(x, y, z);
        ((class_897) state.renderer).submit(state, poseStack, collector, camera);
        poseStack.method_22909();
    }
}
