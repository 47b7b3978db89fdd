/*
 * Parses the clips of a Bedrock animation JSON object into AnimationClip objects and samples their
 * keyframes. parseFile walks each clip entry and builds a BoneTrack of up to three Channels per
 * bone. It also builds a timeline of effect sets keyed by time, and raises the clip length to
 * cover the latest keyframe. A Channel keeps its keyframes as sorted parallel arrays, which sample
 * clamps and interpolates linearly. hasEffect reads the timeline entry at or before the asked
 * time.
 */
package punchy.client.animation.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.joml.Vector3f;

/**
 * One clip of a Bedrock animation file. Clips are loaded once per resource reload and compared by
 * identity. A clip's timeline holds, at each of its times, the effects active from that time
 * until the next entry (for example "dual_handed").
 */
public final class AnimationClip {
    private final String name;
    private final String source;
    /**
     * Seconds: the declared animation_length, raised to the last keyframe time of any bone; it is
     * 0 only when neither gives a larger value.
     */
    private final float length;
    private final boolean loop;
    /**
     * Set by the loop value "hold_on_last_frame"; parseFile never sets this and loop both to true.
     */
    private final boolean holdOnLastFrame;
    private final Map<String, BoneTrack> bones;
    /**
     * Sorted by time, so floorEntry finds the set in force; each entry's effects last until the
     * next key.
     */
    private final NavigableMap<Float, Set<String>> timeline;

    private AnimationClip(String name, String source, float length, boolean loop, boolean holdOnLastFrame,
                          Map<String, BoneTrack> bones, NavigableMap<Float, Set<String>> timeline) {
        this.name = name;
        this.source = source;
        this.length = length;
        this.loop = loop;
        this.holdOnLastFrame = holdOnLastFrame;
        this.bones = bones;
        this.timeline = timeline;
    }

    public String getName() {
        return name;
    }

    /** The id of the resource pack the clip came from. */
    public String getSource() {
        return source;
    }

    public float getLength() {
        return length;
    }

    public boolean isLooping() {
        return loop;
    }

    public boolean isHoldOnLastFrame() {
        return holdOnLastFrame;
    }

    public Map<String, BoneTrack> getBones() {
        return bones;
    }

    /**
     * Uses the greatest key not after time, e.g. with keys 0.0 {a} and 0.5 {b}, time 0.7 checks
     * {b}, while time -0.1 finds no entry and gives false.
     */
    public boolean hasEffect(String effect, float time) {
        Map.Entry<Float, Set<String>> entry = timeline.floorEntry(time);
        return entry != null && entry.getValue().contains(effect);
    }

    /** Reads every clip of a Bedrock animation file ("animations" → "animation.x.name" → clip). */
    public static List<AnimationClip> parseFile(JsonObject root, String source) {
        List<AnimationClip> clips = new ArrayList<>();
        JsonObject animations = root.getAsJsonObject("animations");
        if (animations == null) {
            return clips;
        }
        for (Map.Entry<String, JsonElement> entry : animations.entrySet()) {
            JsonObject json = entry.getValue().getAsJsonObject();
            String key = entry.getKey();
            // Keeps the text after the last dot, e.g. "animation.sword.swing" gives "swing"; a key
            // without a dot is kept whole.
            String name = key.substring(key.lastIndexOf('.') + 1);
            JsonElement loopJson = json.get("loop");
            // loop may be a boolean or the string "hold_on_last_frame"; the hold case is tested
            // first and excluded before the boolean is read.
            boolean hold = loopJson != null && "hold_on_last_frame".equals(loopJson.getAsString());
            boolean loop = loopJson != null && !hold && loopJson.getAsBoolean();
            Map<String, BoneTrack> bones = new HashMap<>();
            // A missing length starts at 0 and is then raised by each bone's last keyframe time.
            float length = json.has("animation_length") ? json.get("animation_length").getAsFloat() : 0.0f;
            JsonObject bonesJson = json.getAsJsonObject("bones");
            if (bonesJson != null) {
                for (Map.Entry<String, JsonElement> bone : bonesJson.entrySet()) {
                    JsonObject channels = bone.getValue().getAsJsonObject();
                    BoneTrack track = new BoneTrack(Channel.parse(channels.get("rotation")),
                            Channel.parse(channels.get("position")), Channel.parse(channels.get("scale")));
                    bones.put(bone.getKey(), track);
                    // A declared length shorter than the keyframes is stretched to reach them,
                    // e.g. length 1.0 with a key at 1.5 gives 1.5.
                    length = Math.max(length, track.lastTime());
                }
            }
            NavigableMap<Float, Set<String>> timeline = new TreeMap<>();
            JsonObject timelineJson = json.getAsJsonObject("timeline");
            if (timelineJson != null) {
                for (Map.Entry<String, JsonElement> step : timelineJson.entrySet()) {
                    Set<String> effects = new HashSet<>();
                    // A step may name one effect or an array of effects; both forms become a set.
                    if (step.getValue().isJsonArray()) {
                        step.getValue().getAsJsonArray().forEach(e -> effects.add(e.getAsString()));
                    } else {
                        effects.add(step.getValue().getAsString());
                    }
                    // Keys are parsed as floats, so "0.5" and "0.50" land on the same entry and
                    // the later one replaces the earlier.
                    timeline.put(Float.parseFloat(step.getKey()), effects);
                }
            }
            clips.add(new AnimationClip(name, source, length, loop, hold, bones, timeline));
        }
        return clips;
    }

    /** Rotation (degrees), position (pixels) and scale keyframes of one bone; each may be null. */
    public record BoneTrack(Channel rotation, Channel position, Channel scale) {
        /**
         * The latest keyframe over the non-null channels; each channel's times are ascending, so
         * its last element is its maximum. A bone with no channels gives 0.
         */
        float lastTime() {
            float last = 0.0f;
            for (Channel channel : new Channel[] {rotation, position, scale}) {
                if (channel != null) {
                    last = Math.max(last, channel.times[channel.times.length - 1]);
                }
            }
            return last;
        }
    }

    /** Keyframes sampled with linear interpolation, held at both ends. */
    public static final class Channel {
        /**
         * Ascending, distinct times parallel to values, because they come out of a TreeMap.
         */
        private final float[] times;
        private final Vector3f[] values;

        private Channel(float[] times, Vector3f[] values) {
            this.times = times;
            this.values = values;
        }

        /**
         * A missing channel gives null, and a bare number or array becomes one constant key at
         * time 0. An object maps time strings to values and is sorted into parallel arrays.
         */
        static Channel parse(JsonElement json) {
            if (json == null) {
                return null;
            }
            if (!json.isJsonObject()) {
                return new Channel(new float[] {0.0f}, new Vector3f[] {vector(json)});
            }
            TreeMap<Float, Vector3f> keys = new TreeMap<>();
            for (Map.Entry<String, JsonElement> key : json.getAsJsonObject().entrySet()) {
                JsonElement value = key.getValue();
                // A keyframe object uses its post value when present, else its pre value, so a
                // jump at that time samples as the value after it.
                if (value.isJsonObject()) {
                    JsonObject frame = value.getAsJsonObject();
                    value = frame.has("post") ? frame.get("post") : frame.get("pre");
                }
                keys.put(Float.parseFloat(key.getKey()), vector(value));
            }
            float[] times = new float[keys.size()];
            Vector3f[] values = new Vector3f[keys.size()];
            int i = 0;
            for (Map.Entry<Float, Vector3f> key : keys.entrySet()) {
                times[i] = key.getKey();
                values[i++] = key.getValue();
            }
            return new Channel(times, values);
        }

        /**
         * An array gives x, y and z from its first three items; a single number is spread over all
         * three, e.g. a scale of 2 becomes (2, 2, 2).
         */
        private static Vector3f vector(JsonElement json) {
            if (json.isJsonArray()) {
                return new Vector3f(number(json.getAsJsonArray().get(0)), number(json.getAsJsonArray().get(1)), number(json.getAsJsonArray().get(2)));
            }
            float value = number(json);
            return new Vector3f(value, value, value);
        }

        /** Molang expressions are not evaluated; they read as 0. */
        private static float number(JsonElement json) {
            try {
                // Gson parses a string primitive here, so "1.5" still reads 1.5; only text that
                // fails to parse falls back.
                return json.getAsFloat();
            } catch (NumberFormatException e) {
                return 0.0f;
            }
        }

        /**
         * Clamps before the first key and after the last. Otherwise a linear scan finds the first
         * key i with times[i] >= time, which the clamps keep inside the array, and lerps from key
         * i - 1. Distinct times keep the divisor above 0. E.g. keys 0 → (0,0,0) and 1 → (10,0,0)
         * at time 0.25 give t = 0.25 and (2.5,0,0). The result is written into dest; stored values
         * stay unchanged.
         */
        public Vector3f sample(float time, Vector3f dest) {
            if (time <= times[0]) {
                return dest.set(values[0]);
            }
            int last = times.length - 1;
            if (time >= times[last]) {
                return dest.set(values[last]);
            }
            int i = 1;
            while (times[i] < time) {
                i++;
            }
            float t = (time - times[i - 1]) / (times[i] - times[i - 1]);
            return values[i - 1].lerp(values[i], t, dest);
        }
    }
}
