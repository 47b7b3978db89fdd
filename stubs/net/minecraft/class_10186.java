// Stand-in for Minecraft's EquipmentClientInfo (intermediary class_10186): only the members the mod uses.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public class class_10186 {
    public static final class_10186 EMPTY = new class_10186(Map.of());
    private final Map<class_10190, List<class_10189>> layers;

    public class_10186(Map<class_10190, List<class_10189>> layers) {
        this.layers = layers;
    }

    public List<class_10189> method_63996(class_10190 type) { return layers.getOrDefault(type, List.of()); }

    /** Stand-in for EquipmentClientInfo$Dyeable. */
    public static class class_10188 {
        private final Optional<Integer> colorWhenUndyed;

        public class_10188(Optional<Integer> colorWhenUndyed) {
            this.colorWhenUndyed = colorWhenUndyed;
        }

        public Optional<Integer> comp_3170() { return colorWhenUndyed; }
    }

    /** Stand-in for EquipmentClientInfo$Layer. */
    public static class class_10189 {
        private final class_2960 textureId;
        private final Optional<class_10188> dyeable;
        private final boolean usePlayerTexture;

        public class_10189(class_2960 textureId, Optional<class_10188> dyeable, boolean usePlayerTexture) {
            this.textureId = textureId;
            this.dyeable = dyeable;
            this.usePlayerTexture = usePlayerTexture;
        }

        public Optional<class_10188> comp_3172() { return dyeable; }
        public boolean comp_3173() { return usePlayerTexture; }

        /** The texture file of this layer for the layer kind. */
        public class_2960 method_64007(class_10190 type) {
            return class_2960.method_60655(textureId.method_12836(),
                "textures/entity/equipment/" + type.method_67293() + "/" + textureId.method_12832() + ".png");
        }
    }

    /** Stand-in for EquipmentClientInfo$LayerType. */
    public enum class_10190 {
        /** Humanoid body layer. */
        field_54125("humanoid");

        private final String id;

        class_10190(String id) {
            this.id = id;
        }

        /** The folder and trim prefix of this layer kind. */
        public String method_67293() { return id; }
    }
}
