// Stand-in for Minecraft's BlockTags (intermediary class_3481): only the members the mod uses.
package net.minecraft;

public class class_3481 {
    public static final class_6862<class_2248> field_15493 = tag("buttons");
    public static final class_6862<class_2248> field_24076 = tag("pressure_plates");

    private static class_6862<class_2248> tag(String id) {
        return class_6862.method_40092(class_7924.<class_2248>key("block"), class_2960.method_60655("minecraft", id));
    }
}
