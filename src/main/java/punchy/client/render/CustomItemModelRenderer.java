/*
 * Draws a held item from a custom model definition, where elements hang on named bones, and drives
 * the particle system for those bones. tryRender resolves a model through ModelPartsSystem and
 * animates the arm's pose parts. It then pushes the pose stack, applies the optional display
 * transform, centres and scales to pixel units, and computes each bone's matrix. Those matrices
 * feed ModelPartsParticleSystem for emission and drawing, after which the element faces are
 * submitted and the stack is popped. Bone matrices come from computeWorldMatrix, which follows
 * parent links and memoises results in a map for one pass. Faces are textured from the item atlas,
 * and a face whose texture cannot be found is skipped.
 */
package punchy.client.render;

import java.util.EnumMap;

import punchy.client.animation.ItemAnimationManager;
import punchy.client.model.ItemModelDefinition;
import punchy.client.modelparts.ModelPartsParticleSystem;
import punchy.client.modelparts.ModelPartsSystem;
import punchy.client.modelparts.util.ModelPartMath;

public final class CustomItemModelRenderer {
    /**
     * Identifies the sprite atlas that face textures are looked up in.
     */
    private static final net.minecraft.class_2960 ITEM_ATLAS_ID =
        net.minecraft.class_2960.method_60655("minecraft", "items");
    /**
     * The atlas image handed to the render type for each submitted face.
     */
    private static final net.minecraft.class_2960 ITEM_ATLAS_TEXTURE =
        net.minecraft.class_2960.method_60655("minecraft", "textures/atlas/items.png");
    /**
     * One pixel in block units (1/16), used both to scale the model and to convert display
     * translations.
     */
    private static final float MODEL_UNIT = 0.0625F;
    /**
     * Highest emission level accepted; higher values are clamped to it.
     */
    private static final int MAX_MODEL_EMISSION = 15;

    private CustomItemModelRenderer() {
    }

    /**
     * Same as the full overload with the display transform applied.
     */
    public static boolean tryRender(net.minecraft.class_1799 stack,
                                    net.minecraft.class_746 player,
                                    net.minecraft.class_1306 arm,
                                    net.minecraft.class_4587 poseStack,
                                    net.minecraft.class_11659 buffer,
                                    int packedLight,
                                    float partialTicks) {
        return tryRender(stack, player, arm, poseStack, buffer, packedLight, partialTicks, true);
    }

    /**
     * Returns false when there is nothing to draw (null inputs, no model id, no model, or no
     * elements), so the caller can fall back to its own rendering. Every early return happens
     * before the push, and no return lies between push and pop, so the pose stack stays balanced.
     */
    public static boolean tryRender(net.minecraft.class_1799 stack,
                                    net.minecraft.class_746 player,
                                    net.minecraft.class_1306 arm,
                                    net.minecraft.class_4587 poseStack,
                                    net.minecraft.class_11659 buffer,
                                    int packedLight,
                                    float partialTicks,
                                    boolean applyDisplay) {
        if (stack == null || stack.method_7960() || player == null || arm == null) {
            return false;
        }
        net.minecraft.class_2960 modelId = ModelPartsSystem.get().resolveItemModelId(stack, player);
        if (modelId == null) {
            return false;
        }
        ItemModelDefinition model = ModelPartsSystem.get().getItemModel(modelId);
        if (model == null || model.getElements().isEmpty()) {
            return false;
        }
        ItemModelDefinition.Pose pose = model.getPose(arm);
        // The arm's animation is applied to the pose parts before any bone matrix is computed, so
        // bones and particles use this frame's pose.
        ItemAnimationManager.applyToParts(arm, pose.getParts(), partialTicks);
        poseStack.method_22903();
        // As for vanilla item models: the display transform and the -0.5 centering work in block
        // units, and scaling comes last, so bones and elements are in pixel units.
        if (applyDisplay) {
            applyDisplayTransform(model, arm, poseStack);
        }
        poseStack.method_46416(-0.5F, -0.5F, -0.5F);
        poseStack.method_22905(MODEL_UNIT, MODEL_UNIT, MODEL_UNIT);

        // Receives model-space bone matrices, without the root, as a memo for
        // collectRenderBoneTransforms; renderElements builds its own map from the same pose.
        java.util.Map<String, org.joml.Matrix4f> particleBoneMatrices = new java.util.HashMap<>();
        java.util.Map<String, org.joml.Matrix4f> renderBoneTransforms =
            collectRenderBoneTransforms(pose, particleBoneMatrices, poseStack.method_23760().method_23761());
        // The root is captured after centering and pixel scaling, so particle positions share the
        // elements' coordinate space.
        ModelPartsParticleSystem.setRenderRoot(arm, poseStack.method_23760().method_23761());
        // Emitters from the stack's tuning are spawned first, then pending emissions, and only
        // then are particles drawn, before the model elements.
        ModelPartsParticleSystem.emitDefinitionForRenderBones(
            net.minecraft.class_310.method_1551(),
            arm,
            renderBoneTransforms,
            ToolTuning.getParticleEmitters(stack)
        );
        ModelPartsParticleSystem.emitPendingForRenderBones(net.minecraft.class_310.method_1551(), arm, renderBoneTransforms);
        ModelPartsParticleSystem.renderForArm(net.minecraft.class_310.method_1551(), arm, buffer, poseStack, packedLight);
        renderElements(model, pose, poseStack, buffer, packedLight);
        poseStack.method_22909();
        return true;
    }

    /**
     * Each bone's render-space matrix is the root matrix times the bone's model-space matrix,
     * built in a new Matrix4f so the memoised matrix is left untouched. Bones whose matrix cannot
     * be computed are left out of the result.
     */
    private static java.util.Map<String, org.joml.Matrix4f> collectRenderBoneTransforms(ItemModelDefinition.Pose pose,
                                                                                       java.util.Map<String, org.joml.Matrix4f> cache,
                                                                                       org.joml.Matrix4f rootRenderMatrix) {
        java.util.Map<String, org.joml.Matrix4f> out = new java.util.HashMap<>();
        if (pose == null || rootRenderMatrix == null) {
            return out;
        }
        for (String boneName : pose.getParts().keySet()) {
            org.joml.Matrix4f boneMatrix = computeWorldMatrix(boneName, pose, cache);
            if (boneMatrix == null) {
                continue;
            }
            out.put(boneName, new org.joml.Matrix4f(rootRenderMatrix).mul(boneMatrix));
        }
        return out;
    }

    /**
     * Each element is drawn in its bone's space: the pose and normal matrices are multiplied by
     * the bone matrix inside a push/pop pair, and each non-null face is then submitted. Elements
     * whose bone has no part, or that have no faces, are skipped.
     */
    private static void renderElements(ItemModelDefinition model,
                                       ItemModelDefinition.Pose pose,
                                       net.minecraft.class_4587 poseStack,
                                       net.minecraft.class_11659 buffer,
                                       int packedLight) {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        if (mc == null) {
            return;
        }
        net.minecraft.class_1059 atlas =
            mc.method_72703().method_73025(ITEM_ATLAS_ID);
        // The atlas's missing sprite serves as a marker: a face that resolves to it, or has no
        // texture id at all, is not drawn.
        net.minecraft.class_1058 missing = atlas.method_4608(net.minecraft.class_1047.method_4539());
        java.util.Map<String, org.joml.Matrix4f> boneMatrices = new java.util.HashMap<>();
        for (ItemModelDefinition.Element element : model.getElements()) {
            org.joml.Matrix4f boneMatrix = computeWorldMatrix(element.getBoneName(), pose, boneMatrices);
            if (boneMatrix == null) {
                continue;
            }
            EnumMap<net.minecraft.class_2350, ItemModelDefinition.Face> faces = element.getFaces();
            if (faces == null || faces.isEmpty()) {
                continue;
            }
            poseStack.method_22903();
            poseStack.method_23760().method_23761().mul(boneMatrix);
            // The normal matrix takes the upper-left 3x3 of the bone matrix, so normals turn with
            // the bone.
            poseStack.method_23760().method_23762().mul(new org.joml.Matrix3f(boneMatrix));
            int elementPackedLight = applyEmission(packedLight, element.getLightEmission());
            for (java.util.Map.Entry<net.minecraft.class_2350, ItemModelDefinition.Face> entry : faces.entrySet()) {
                ItemModelDefinition.Face face = entry.getValue();
                if (face == null) {
                    continue;
                }
                net.minecraft.class_2960 spriteId = resolveTexture(model, face.getTextureRef());
                net.minecraft.class_1058 sprite = spriteId == null ? missing : atlas.method_4608(spriteId);
                if (sprite == null || sprite == missing) {
                    continue;
                }
                // The face is drawn later through this callback, which captures the face, sprite,
                // bounds and light of this iteration.
                buffer.method_73483(poseStack, net.minecraft.class_12249.method_76000(ITEM_ATLAS_TEXTURE),
                    (poseEntry, consumer) -> emitFace(poseEntry, consumer, entry.getKey(), element.getFrom(), element.getTo(),
                        face, sprite, elementPackedLight, model.getTextureWidth(), model.getTextureHeight()));
            }
            poseStack.method_22909();
        }
    }

    /**
     * Non-positive emission leaves the light unchanged. Otherwise the level is clamped to 15 and
     * scaled by 15/15, so 20 becomes 15 and 7 stays 7, and it is then combined with packedLight
     * through method_62228.
     */
    private static int applyEmission(int packedLight, int emission) {
        if (emission <= 0) {
            return packedLight;
        }
        int normalized = Math.round(Math.min(emission, MAX_MODEL_EMISSION) * (15.0F / MAX_MODEL_EMISSION));
        return net.minecraft.class_765.method_62228(packedLight, normalized);
    }

    /**
     * A bone's world matrix is its parent's world matrix times its own local matrix, found
     * recursively and stored in the cache. A parent with no part contributes nothing, so the bone
     * uses its local matrix alone. Cached matrices are shared, which is why callers copy them
     * before changing them.
     */
    private static org.joml.Matrix4f computeWorldMatrix(String boneName,
                                                        ItemModelDefinition.Pose pose,
                                                        java.util.Map<String, org.joml.Matrix4f> cache) {
        if (boneName == null || pose == null) {
            return null;
        }
        org.joml.Matrix4f cached = cache.get(boneName);
        if (cached != null) {
            return cached;
        }
        java.util.Map<String, net.minecraft.class_630> parts = pose.getParts();
        net.minecraft.class_630 part = parts.get(boneName);
        if (part == null) {
            return null;
        }
        org.joml.Matrix4f local = ModelPartMath.getLocalMatrix(part);
        String parent = pose.getParentByBone().get(boneName);
        org.joml.Matrix4f world;
        if (parent == null) {
            world = local;
        } else {
            org.joml.Matrix4f parentMatrix = computeWorldMatrix(parent, pose, cache);
            world = parentMatrix == null ? local : new org.joml.Matrix4f(parentMatrix).mul(local);
        }
        cache.put(boneName, world);
        return world;
    }

    /**
     * Applies the arm's display transform as translate, then rotations rx, ry and rz, then scale.
     * Translations come in pixels: 8 on x becomes 0.5 blocks. For the arm field_6182, the x
     * translation and the y and z rotations flip sign, so that 0.5 becomes -0.5.
     */
    private static void applyDisplayTransform(ItemModelDefinition model,
                                              net.minecraft.class_1306 arm,
                                              net.minecraft.class_4587 poseStack) {
        ItemModelDefinition.DisplayTransform transform = model.getDisplayTransform(arm);
        if (transform == null) {
            return;
        }
        org.joml.Vector3f translation = transform.getTranslation();
        org.joml.Vector3f rotation = transform.getRotation();
        org.joml.Vector3f scale = transform.getScale();
        // Translations are given in pixels.
        float tx = translation.x * MODEL_UNIT;
        float ty = translation.y * MODEL_UNIT;
        float tz = translation.z * MODEL_UNIT;
        float rx = rotation.x;
        float ry = rotation.y;
        float rz = rotation.z;
        if (arm == net.minecraft.class_1306.field_6182) {
            tx = -tx;
            ry = -ry;
            rz = -rz;
        }
        poseStack.method_46416(tx, ty, tz);
        poseStack.method_22907(net.minecraft.class_7833.field_40714.rotationDegrees(rx));
        poseStack.method_22907(net.minecraft.class_7833.field_40716.rotationDegrees(ry));
        poseStack.method_22907(net.minecraft.class_7833.field_40718.rotationDegrees(rz));
        poseStack.method_22905(scale.x, scale.y, scale.z);
    }

    /**
     * Builds the item model path from the stack's item id: "ns:foo" becomes "ns:item/foo", or null
     * when there is no id.
     */
    private static net.minecraft.class_2960 resolveTargetId(net.minecraft.class_1799 stack) {
        net.minecraft.class_2960 itemId = net.minecraft.class_7923.field_41178.method_10221(stack.method_7909());
        if (itemId == null) {
            return null;
        }
        return net.minecraft.class_2960.method_60655(itemId.method_12836(), "item/" + itemId.method_12832());
    }

    /**
     * Follows "#key" references through the model's texture map, at most six hops. A reference
     * still left as a "#key" (an unknown key, or more hops) gives no texture.
     */
    private static net.minecraft.class_2960 resolveTexture(ItemModelDefinition model, String ref) {
        if (model == null || ref == null || ref.isBlank()) {
            return null;
        }
        String lookup = ref;
        java.util.Map<String, String> textures = model.getTextures();
        int guard = 0;
        while (lookup.startsWith("#") && guard < 6) {
            String key = lookup.substring(1);
            String next = textures.get(key);
            if (next == null) {
                break;
            }
            lookup = next;
            guard++;
        }
        if (lookup.startsWith("#")) {
            return null;
        }
        // A texture string that method_12829 accepts as a full id is used as-is; otherwise the
        // string is taken as a path in the model's namespace.
        net.minecraft.class_2960 id = net.minecraft.class_2960.method_12829(lookup);
        if (id != null) {
            return id;
        }
        return net.minecraft.class_2960.method_60655(model.getNamespace(), lookup);
    }

    /**
     * Builds one textured quad for a face of the box from "from" to "to". UVs are normally on a
     * 0–16 scale. If any UV's magnitude exceeds 16, they are treated as texture pixels and
     * rescaled by 16/width and 16/height: with width 64, u1 = 32 becomes 8. A size of 0 disables
     * the rescale.
     */
    private static void emitFace(net.minecraft.class_4587.class_4665 pose,
                                 net.minecraft.class_4588 consumer,
                                 net.minecraft.class_2350 direction,
                                 org.joml.Vector3f from,
                                 org.joml.Vector3f to,
                                 ItemModelDefinition.Face face,
                                 net.minecraft.class_1058 sprite,
                                 int packedLight,
                                 int textureWidth,
                                 int textureHeight) {
        float u0 = face.getU0();
        float u1 = face.getU1();
        float v0 = face.getV0();
        float v1 = face.getV1();
        float maxUv = Math.max(Math.max(Math.abs(u0), Math.abs(u1)), Math.max(Math.abs(v0), Math.abs(v1)));
        float scaleU = maxUv > 16.0F && textureWidth > 0 ? (16.0F / textureWidth) : 1.0F;
        float scaleV = maxUv > 16.0F && textureHeight > 0 ? (16.0F / textureHeight) : 1.0F;
        net.minecraft.class_783.class_10800 uvs = new net.minecraft.class_783.class_10800(
            u0 * scaleU,
            v0 * scaleV,
            u1 * scaleU,
            v1 * scaleV
        );
        net.minecraft.class_10821 rotation = net.minecraft.class_10821.method_68064(face.getRotation());
        net.minecraft.class_753 faceInfo = net.minecraft.class_753.method_3163(direction);
        float nx = direction.method_10148();
        float ny = direction.method_10164();
        float nz = direction.method_10165();
        // Four corners in the face's vertex order; the face rotation is applied when each corner's
        // U and V are looked up, and the sprite then maps those local UVs into the atlas.
        for (int i = 0; i < 4; i++) {
            org.joml.Vector3f vertex = faceInfo.method_3162(i).method_76646(from, to);
            float u = net.minecraft.class_783.method_67909(uvs, rotation, i);
            float v = net.minecraft.class_783.method_67910(uvs, rotation, i);
            addVertex(pose, consumer, vertex.x, vertex.y, vertex.z, sprite.method_4580(u), sprite.method_4570(v),
                packedLight, nx, ny, nz);
        }
    }

    /**
     * Writes one vertex with opaque white colour, the fixed overlay value, the given light, and a
     * normal passed through the pose.
     */
    private static void addVertex(net.minecraft.class_4587.class_4665 pose,
                                  net.minecraft.class_4588 consumer,
                                  float x,
                                  float y,
                                  float z,
                                  float u,
                                  float v,
                                  int packedLight,
                                  float nx,
                                  float ny,
                                  float nz) {
        consumer.method_22918(pose.method_23761(), x, y, z)
            .method_1336(255, 255, 255, 255)
            .method_22913(u, v)
            .method_22922(net.minecraft.class_4608.field_21444)
            .method_60803(packedLight)
            .method_60831(pose, nx, ny, nz);
    }
}
