/*
 * Keeps per-arm particle state across frames in static maps keyed by arm, so the two arms never
 * share particles or emit ticks. An emit call works out from the tick count how many particles
 * each emitter owes and queues them in PENDING. A place step then turns each queued particle's
 * bone or root position into the ghost root's frame and moves it to LIVE. renderForArm culls and
 * draws the LIVE particles each frame. The roots must be stored before placing and drawing, since
 * both read them; with no ghost root stored, the render root stands in for it.
 */
package punchy.client.modelparts;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1047;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_11659;
import net.minecraft.class_12249;
import net.minecraft.class_1306;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4608;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Particles emitted from held items and their bones, drawn in hand space: each particle keeps its
 * place in the arm's in-hand ghost root (the item's frame before its model's own display
 * transform), so it moves with the hand.
 */
public final class ModelPartsParticleSystem {
    private static final class_2960 PARTICLE_ATLAS_ID = class_2960.method_60655("minecraft", "particles");
    /**
     * Copies of the render roots; emitPendingForRenderBones places particles against them, and
     * renderForArm falls back to them when no ghost root is stored.
     */
    private static final Map<class_1306, Matrix4f> ROOTS = new EnumMap<>(class_1306.class);
    private static final Map<class_1306, Matrix4f> GHOST_ROOTS = new EnumMap<>(class_1306.class);
    /**
     * Keyed by Emitter instance, since Emitter keeps Object's identity equality, so a freshly
     * parsed emitter counts as new and starts with no backlog.
     */
    private static final Map<class_1306, Map<Emitter, Long>> LAST_EMIT_TICK = new EnumMap<>(class_1306.class);
    /** Particles due but not yet placed on their bone. */
    private static final Map<class_1306, List<Particle>> PENDING = new EnumMap<>(class_1306.class);
    /**
     * Placed particles per arm; only renderForArm removes them, once they expire.
     */
    private static final Map<class_1306, List<Particle>> LIVE = new EnumMap<>(class_1306.class);

    private ModelPartsParticleSystem() {
    }

    /** The item's root for the arm: emitters without a bone (or whose bone the model lacks) sit at its origin. */
    public static void setRenderRoot(class_1306 arm, Matrix4f root) {
        // Copied so later changes to the caller's matrix, such as a reused pose stack entry, don't
        // move the stored root.
        ROOTS.put(arm, new Matrix4f(root));
    }

    public static void setExactInHandGhostRoot(class_1306 arm, Matrix4f root) {
        GHOST_ROOTS.put(arm, new Matrix4f(root));
    }

    /**
     * Queues the particles each emitter owes for the client ticks since it last emitted from the
     * arm (none on its first call); emitPendingForRenderBones places them on their bones.
     */
    public static void emitDefinitionForRenderBones(class_310 mc, class_1306 arm, Map<String, Matrix4f> boneMatrices, List<Emitter> emitters) {
        if (mc.field_1687 == null) {
            return;
        }
        // The same tick count gives particle ages in renderForArm, so emission and culling read
        // one clock.
        long now = mc.field_1687.method_75260();
        for (Emitter emitter : emitters) {
            // put stores now and returns the previous tick in one step, so a second call in the
            // same tick finds last == now and emits nothing.
            Long last = LAST_EMIT_TICK.computeIfAbsent(arm, a -> new HashMap<>()).put(emitter, now);
            // Ticks longer ago than a lifetime would only give particles that are already gone.
            for (long tick = Math.max(last == null || last > now ? now + 1 : last + 1, now - emitter.lifetime + 1); tick <= now; tick++) {
                // The count for a tick is the step in floor(tick * rate), which spreads fractional
                // rates evenly: with rate 0.5, tick 7 gives floor(3.5) - floor(3.0) = 0 and tick 8
                // gives 4 - 3 = 1, one particle every second tick; a zero or negative rate gives
                // none.
                for (long n = (long) Math.floor(tick * emitter.rate) - (long) Math.floor((tick - 1) * emitter.rate); n > 0; n--) {
                    // Each particle is born at its own tick, not at now, so backlog particles
                    // already have an age and appear partway along their path.
                    PENDING.computeIfAbsent(arm, a -> new ArrayList<>()).add(new Particle(emitter, tick));
                }
            }
        }
    }

    /** Without bones, every emitter sits at the root. */
    public static void emitDefinitionForItemRender(class_310 mc, class_1306 arm, Matrix4f root, List<Emitter> emitters) {
        emitDefinitionForRenderBones(mc, arm, Map.of(), emitters);
        // Places at once against the given root rather than the stored one, so every pending
        // particle of this arm, including any left by an earlier call, starts from this root.
        place(arm, Map.of(), root);
    }

    public static void emitPendingForRenderBones(class_310 mc, class_1306 arm, Map<String, Matrix4f> boneMatrices) {
        place(arm, boneMatrices, ROOTS.get(arm));
    }

    private static void place(class_1306 arm, Map<String, Matrix4f> boneMatrices, Matrix4f root) {
        // Removing the list means each particle is placed at most once; if root is null, the
        // removed particles are dropped rather than kept for later.
        List<Particle> pending = PENDING.remove(arm);
        // With no ghost root stored, root itself serves as the ghost frame.
        Matrix4f ghost = GHOST_ROOTS.getOrDefault(arm, root);
        if (pending == null || root == null) {
            return;
        }
        Matrix4f toGhost = new Matrix4f(ghost).invert();
        for (Particle particle : pending) {
            // A bone missing from the map falls back to the root, just like an emitter with no
            // bone.
            Matrix4f at = particle.emitter.bone == null ? root : boneMatrices.getOrDefault(particle.emitter.bone, root);
            // Only the translation is kept, so the bone's position counts but not its rotation or
            // scale. The inverse ghost stores it in the ghost root's frame, so it stays fixed
            // relative to the hand as that root moves.
            particle.start = toGhost.transformPosition(at.getTranslation(new Vector3f()));
            LIVE.computeIfAbsent(arm, a -> new ArrayList<>()).add(particle);
        }
    }

    /** Drops the arm's expired particles and draws the others as quads facing the camera. */
    public static void renderForArm(class_310 mc, class_1306 arm, class_11659 buffer, class_4587 poseStack, int light) {
        List<Particle> live = LIVE.get(arm);
        // Same fallback as in place: the render root stands in for a missing ghost root.
        Matrix4f ghost = GHOST_ROOTS.getOrDefault(arm, ROOTS.get(arm));
        if (live == null || ghost == null || mc.field_1687 == null) {
            return;
        }
        long now = mc.field_1687.method_75260();
        // Drops particles born after now (the clock went back) and those whose age has reached
        // lifetime: born at 100 with lifetime 20, a particle is drawn at ages 0 to 19 and removed
        // at tick 120.
        live.removeIf(particle -> now < particle.birth || now - particle.birth >= particle.emitter.lifetime);
        class_1059 atlas = mc.method_72703().method_73025(PARTICLE_ATLAS_ID);
        // Any particle whose sprite lookup returns this same sprite object is skipped.
        class_1058 missing = atlas.method_4608(class_1047.method_4539());
        // Under the ghost matrix this inverse rotation cancels the ghost's own rotation, so each
        // quad keeps facing along the view's Z axis.
        Quaternionf facing = ghost.getNormalizedRotation(new Quaternionf()).invert();
        poseStack.method_22903();
        // Replaces the current pose outright with the ghost root, so whatever the caller had
        // pushed doesn't apply to particles; the outer push and pop restore it.
        poseStack.method_23760().method_23761().set(ghost);
        for (Particle particle : live) {
            class_1058 sprite = atlas.method_4608(class_2960.method_12829(particle.emitter.particle));
            if (sprite == missing) {
                continue;
            }
            // Position is start plus velocity times age divided by 16, turning pixels into units:
            // velocity (0, 1.6, 0) at age 10 moves the particle 1.0 up.
            Vector3f at = new Vector3f(particle.emitter.velocity).mul((now - particle.birth) / 16.0f).add(particle.start);
            // Half the quad edge at 16 pixels per unit: size 1 gives 1/32, a quad 1/16 wide.
            float half = particle.emitter.size / 32.0f;
            poseStack.method_22903();
            poseStack.method_46416(at.x, at.y, at.z);
            poseStack.method_22907(facing);
            buffer.method_73483(poseStack, class_12249.method_76000(class_1059.field_17898), (pose, consumer) -> {
                // Corners in the order bottom-left, bottom-right, top-right, top-left for i = 0 to
                // 3, counter-clockwise as seen from +Z, with the normal along +Z.
                for (int i = 0; i < 4; i++) {
                    boolean right = i == 1 || i == 2;
                    boolean top = i >= 2;
                    consumer.method_22918(pose.method_23761(), right ? half : -half, top ? half : -half, 0.0f)
                            .method_1336(255, 255, 255, 255)
                            .method_22913(right ? sprite.method_4577() : sprite.method_4594(), top ? sprite.method_4593() : sprite.method_4575())
                            .method_22922(class_4608.field_21444)
                            .method_60803(light)
                            .method_60831(pose, 0.0f, 0.0f, 1.0f);
                }
            });
            poseStack.method_22909();
        }
        // Matches the push made before the ghost matrix was set.
        poseStack.method_22909();
    }

    /**
     * One particle emitter of an item, as JSON reads it (Gson): the bone it sits on (none: the
     * item's root), the particle sprite, particles per client tick, each one's lifetime in ticks,
     * its velocity (pixels per tick, in the item's frame) and size (pixels).
     */
    public static class Emitter {
        public String bone;
        public String particle;
        /**
         * Field initial values are the defaults for keys the JSON omits; rate 1.0 gives one
         * particle per tick.
         */
        public double rate = 1.0;
        /**
         * Also caps the backlog emitted after a gap: at most lifetime ticks' worth of particles
         * are queued.
         */
        public int lifetime = 20;
        /**
         * Must hold at least three values, since renderForArm builds a Vector3f from it.
         */
        public float[] velocity = {0.0f, 0.0f, 0.0f};
        public float size = 1.0f;
    }

    private static final class Particle {
        final Emitter emitter;
        /**
         * The tick the particle was due, which can be earlier than the tick it was queued in.
         */
        final long birth;
        /** Where it was emitted, in the ghost root's frame. */
        Vector3f start;

        Particle(Emitter emitter, long birth) {
            this.emitter = emitter;
            this.birth = birth;
        }
    }
}
