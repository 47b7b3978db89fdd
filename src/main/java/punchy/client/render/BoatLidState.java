/*
 * Getter and setter pairs for per-state fields held by the class the mixin adds them to. They
 * cover vertical speed, chest, in-hand and riding flags, a lid-applied flag, a chest pose with its
 * own validity flag, lid openness with its velocity and last step time, and a light value.
 */
package punchy.client.render;

/**
 * Duck interface that BoatRenderStateMixin puts on class_10004: in-hand, chest-lid and light state.
 */
public interface BoatLidState {
    void punchy$setVy(double vy);

    double punchy$getVy();

    void punchy$setChestBoat(boolean chestBoat);

    boolean punchy$isChestBoat();

    void punchy$setInHand(boolean inHand);

    boolean punchy$isInHand();

    void punchy$setPlayerRiding(boolean riding);

    boolean punchy$isPlayerRiding();

    void punchy$setLidApplied(boolean applied);

    boolean punchy$isLidApplied();

    void punchy$setChestPose(float x, float y, float z, float rotX, float rotY, float rotZ);

    float punchy$getChestX();

    float punchy$getChestY();

    float punchy$getChestZ();

    float punchy$getChestRotX();

    float punchy$getChestRotY();

    float punchy$getChestRotZ();

    /**
     * Set on its own through punchy$setChestPoseValid, separate from punchy$setChestPose.
     */
    boolean punchy$isChestPoseValid();

    void punchy$setChestPoseValid(boolean valid);

    void punchy$setLidOpen(float open);

    float punchy$getLidOpen();

    void punchy$setLidVel(float vel);

    float punchy$getLidVel();

    void punchy$setLidLastUpdateNanos(long nanos);

    /**
     * A nano time, in the units of System.nanoTime, kept between steps of the lid.
     */
    long punchy$getLidLastUpdateNanos();

    /** -1 means no light override. */
    void punchy$setLight(int light);

    int punchy$getLight();
}
