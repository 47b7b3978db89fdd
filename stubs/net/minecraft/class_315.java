// Stand-in for Minecraft's Options (intermediary class_315): only the members the mod uses.
package net.minecraft;

public class class_315 {
    public class_5498 perspective = class_5498.field_26664;
    public final class_7172<Integer> fov = new class_7172<>(70);
    /** attack */
    public final class_304 field_1886 = new class_304();
    /** use */
    public final class_304 field_1904 = new class_304();
    /** forward */
    public final class_304 field_1894 = new class_304();
    /** back */
    public final class_304 field_1881 = new class_304();
    /** left */
    public final class_304 field_1913 = new class_304();
    /** right */
    public final class_304 field_1849 = new class_304();

    public class_5498 method_31044() {
        return perspective;
    }

    public class_7172<Integer> method_41808() {
        return fov;
    }
}
