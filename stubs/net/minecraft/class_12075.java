// Stand-in for Minecraft's CameraRenderState (intermediary class_12075): only the members the mod uses.
package net.minecraft;

import org.joml.Quaternionf;

public class class_12075 {
    /** Block position of the camera. */
    public class_2338 field_63077 = class_2338.field_10980;
    /** Camera position. */
    public class_243 field_63078 = class_243.field_1353;
    /** Whether the camera is set up. */
    public boolean field_63079;
    /** Position of the entity the camera follows. */
    public class_243 field_63080 = class_243.field_1353;
    /** Camera orientation. */
    public Quaternionf field_63081 = new Quaternionf();
}
