// Stand-in for Minecraft's SoundManager (intermediary class_1144): only the members the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1144 {
    /** Every sound played, oldest first. */
    public final List<class_1113> played = new ArrayList<>();

    public class_1140.class_11518 method_4873(class_1113 sound) {
        // Only records the sound; nothing is played, unlike Minecraft.
        played.add(sound);
        return new class_1140.class_11518();
    }
}
