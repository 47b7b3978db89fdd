/*
 * findEntry takes the list that ToolTuning.getCustomAnimation gives a stack, the item's own before
 * its kind's, and matches types after normalize. The entry it finds feeds
 * resolveNamedOrTypeFallback to get a clip, or resolveComboNames to list its stages. ClipLookup
 * wraps the clip, so a missing clip is still a non-null result, one that holds null.
 */
package punchy.client.state;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_310;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.render.ToolTuning;
import punchy.config.PunchyTuningConfig;

/**
 * Looks up the custom animation entries that the tuning gives an item, and the clips they name.
 */
public final class CustomAnimationResolver {
    /**
     * This class always returns an instance; its clip is null when nothing resolved.
     */
    public record ClipLookup(AnimationClip clip) {
    }

    private CustomAnimationResolver() {
    }

    /** The stack's first custom entry of this type; case, spaces, '_' and '-' are ignored. */
    public static PunchyTuningConfig.CustomAnimationEntry findEntry(class_1799 stack, String type) {
        List<PunchyTuningConfig.CustomAnimationEntry> entries = ToolTuning.getCustomAnimation(stack);
        if (entries == null) {
            return null;
        }
        for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
            // Null entries and entries without a type are skipped, and the search goes on.
            if (entry != null && entry.type != null && normalize(entry.type).equals(normalize(type))) {
                return entry;
            }
        }
        return null;
    }

    /** The clip the entry names (its stage_1), else a pack's clip named after the type; none without an entry. */
    public static ClipLookup resolveNamedOrTypeFallback(class_1799 stack, String type,
                                                        PunchyTuningConfig.CustomAnimationEntry entry,
                                                        class_310 client, class_1268 hand) {
        if (entry == null) {
            return new ClipLookup(null);
        }
        if (entry.stage_1 != null && !entry.stage_1.isBlank()) {
            // If stage_1 names no clip for this client and hand, the type fallback below is still
            // tried.
            AnimationClip named = PunchyAnimationManager.resolveNamedClip(entry.stage_1, client, hand);
            if (named != null) {
                return new ClipLookup(named);
            }
        }
        // The type is passed here as the caller gave it, not normalized; the result may be null,
        // which gives a lookup that holds no clip.
        return new ClipLookup(PunchyAnimationManager.resolveCustomClip(type));
    }

    /** A clip started from the idle pose starts at full weight; one replacing another blends in. */
    public static boolean shouldSkipBlendInOnIdlePose() {
        // Decided only by whether the main pose handler plays anything at all, not by which clip
        // it plays.
        return !PunchyAnimationManager.POSE_HANDLER.isPlaying();
    }

    /** The entry's stage names in order, blanks skipped; empty without an entry. */
    public static List<String> resolveComboNames(PunchyTuningConfig.CustomAnimationEntry entry) {
        List<String> names = new ArrayList<>();
        if (entry != null) {
            // The order is fixed as stage_1, stage_2, stage_3; a blank middle stage is skipped, so
            // stages 1 and 3 alone give a two-name list.
            for (String name : new String[] {entry.stage_1, entry.stage_2, entry.stage_3}) {
                if (name != null && !name.isBlank()) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    private static String normalize(String type) {
        // For example ' Right_Click ' and 'right-click' both become 'rightclick'.
        return type.trim().toLowerCase(Locale.ROOT).replace("_", "").replace("-", "").replace(" ", "");
    }
}
