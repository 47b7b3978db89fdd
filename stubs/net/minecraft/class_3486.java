// Stand-in for Minecraft's FluidTags (intermediary class_3486): only the members the mod uses.
package net.minecraft;

public class class_3486 {
    /** Water. */
    public static final class_6862<class_3611> field_15517 =
        class_6862.method_40092(class_7924.<class_3611>key("fluid"), class_2960.method_60655("minecraft", "water"));
}
