// Stand-in for Minecraft's Camera (intermediary class_4184): only the members the mod uses.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_4184 {
    /** Forward, up and left in camera space. */
    private static final Vector3f field_52123 = new Vector3f(0.0f, 0.0f, -1.0f);
    private static final Vector3f field_52124 = new Vector3f(0.0f, 1.0f, 0.0f);
    private static final Vector3f field_52125 = new Vector3f(-1.0f, 0.0f, 0.0f);

    private class_243 field_18712 = class_243.field_1353;
    private final Quaternionf field_21518 = new Quaternionf();
    private final Vector3f field_18714 = new Vector3f(field_52123);
    private final Vector3f field_18715 = new Vector3f(field_52124);
    private final Vector3f field_18716 = new Vector3f(field_52125);
    private class_1297 field_18711;
    private boolean ready;

    /** Follows the entity: at its eyes, looking along its yaw and pitch. */
    public void method_19321(class_1937 area, class_1297 entity, boolean thirdPerson, boolean inverseView, float partialTick) {
        this.ready = true;
        this.field_18711 = entity;
        float yaw = entity.method_61415(partialTick);
        float pitch = entity.method_61414(partialTick);
        field_21518.rotationYXZ((float) Math.PI - yaw * ((float) Math.PI / 180.0f), -pitch * ((float) Math.PI / 180.0f), 0.0f);
        field_18714.set(field_52123).rotate(field_21518);
        field_18715.set(field_52124).rotate(field_21518);
        field_18716.set(field_52125).rotate(field_21518);
        // The position is the eye point without partial-tick interpolation, and thirdPerson and
        // inverseView are ignored, whereas the game's Camera interpolates it and pulls back or
        // turns round in third person.
        method_19322(entity.method_33571());
    }

    protected void method_19322(class_243 pos) {
        this.field_18712 = pos;
    }

    public class_243 method_71156() {
        return field_18712;
    }

    public class_2338 method_19328() {
        return class_2338.of(field_18712);
    }

    public class_1297 method_19331() {
        return field_18711;
    }

    public boolean method_19332() {
        return ready;
    }

    public Quaternionf method_23767() {
        return field_21518;
    }
}
