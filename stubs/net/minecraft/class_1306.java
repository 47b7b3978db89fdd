// Stand-in for Minecraft's HumanoidArm (intermediary class_1306): only the members the mod uses.
package net.minecraft;

public enum class_1306 {
    /** Left. */
    field_6182,
    /** Right. */
    field_6183;

    /** The other arm. */
    public class_1306 method_5928() { return this == field_6182 ? field_6183 : field_6182; }
}
