package punchy.client.model;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1306;
import net.minecraft.class_2350;
import net.minecraft.class_630;

import org.joml.Vector3f;

/** A resource-pack item model: textures, elements on named bones, a pose per arm and display transforms. */
// TODO(#9)
public class ItemModelDefinition {
    public List<Element> getElements() {
        return List.of();
    }

    public Pose getPose(class_1306 arm) {
        return new Pose();
    }

    /** Null means no display transform. */
    public DisplayTransform getDisplayTransform(class_1306 arm) {
        return null;
    }

    public Map<String, String> getTextures() {
        return Map.of();
    }

    public String getNamespace() {
        return "minecraft";
    }

    public int getTextureWidth() {
        return 0;
    }

    public int getTextureHeight() {
        return 0;
    }

    public static class Pose {
        /** Bone name to live part; the item animation poses these parts. */
        public Map<String, class_630> getParts() {
            return new HashMap<>();
        }

        public Map<String, String> getParentByBone() {
            return Map.of();
        }
    }

    public static class Element {
        public String getBoneName() {
            return null;
        }

        public EnumMap<class_2350, Face> getFaces() {
            return null;
        }

        public int getLightEmission() {
            return 0;
        }

        public Vector3f getFrom() {
            return new Vector3f();
        }

        public Vector3f getTo() {
            return new Vector3f();
        }
    }

    public static class Face {
        public String getTextureRef() {
            return null;
        }

        public float getU0() {
            return 0.0f;
        }

        public float getU1() {
            return 0.0f;
        }

        public float getV0() {
            return 0.0f;
        }

        public float getV1() {
            return 0.0f;
        }

        public int getRotation() {
            return 0;
        }
    }

    public static class DisplayTransform {
        public Vector3f getTranslation() {
            return new Vector3f();
        }

        public Vector3f getRotation() {
            return new Vector3f();
        }

        public Vector3f getScale() {
            return new Vector3f(1.0f);
        }
    }
}
