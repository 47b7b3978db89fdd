// Stand-in for Minecraft's CameraType (intermediary class_5498): only the members the mod uses.
package net.minecraft;

public enum class_5498 {
    /** FIRST_PERSON */
    field_26664,
    /** THIRD_PERSON_BACK */
    field_26665;

    public boolean method_31034() {
        return this == field_26664;
    }
}
