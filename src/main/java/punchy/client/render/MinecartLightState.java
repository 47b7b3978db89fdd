/*
 * A single get/set pair whose storage lives in the class the mixin adds it to.
 */
package punchy.client.render;

/**
 * Duck interface that MinecartRenderStateMixin puts on class_10045: a light override, -1 for none.
 */
public interface MinecartLightState {
    void punchy$setLight(int light);

    int punchy$getLight();
}
