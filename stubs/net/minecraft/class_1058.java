// Stand-in for Minecraft's TextureAtlasSprite (intermediary class_1058): only the members the mod uses.
package net.minecraft;

public class class_1058 {
    private final class_7764 contents;
    private final float u0, u1, v0, v1;

    /** A sprite named id covering u0..u1, v0..v1 of its atlas. */
    public class_1058(class_2960 id, float u0, float u1, float v0, float v1) {
        this.contents = new class_7764(id);
        this.u0 = u0;
        this.u1 = u1;
        this.v0 = v0;
        this.v1 = v1;
    }

    public class_7764 method_45851() {
        return contents;
    }

    public float method_4594() {
        return u0;
    }

    public float method_4577() {
        return u1;
    }

    public float method_4593() {
        return v0;
    }

    public float method_4575() {
        return v1;
    }

    /** u at a fraction (0..1) across the sprite. */
    public float method_4580(float u) {
        return u0 + (u1 - u0) * u;
    }

    /** v at a fraction (0..1) down the sprite. */
    public float method_4570(float v) {
        return v0 + (v1 - v0) * v;
    }
}
