// Stand-in for Minecraft's OptionInstance (intermediary class_7172): only the members the mod uses.
package net.minecraft;

public class class_7172<T> {
    public T value;

    public class_7172(T value) {
        this.value = value;
    }

    public T method_41753() {
        return value;
    }
}
