// Stand-in for Minecraft's Entity (intermediary class_1297): only the members the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class class_1297 {
    private final class_1299<?> type;
    private final class_1937 world;
    private final class_5819 random = new class_5819();
    public double x, y, z;
    public float eyeHeight;
    public class_243 velocity = new class_243(0, 0, 0);
    public float yaw, pitch, field_5982, field_6004;
    public double field_6017;
    /** Falls under gravity, gaining fall distance, until it lands on a block (the example's fall sets it). */
    public boolean falling;
    public int field_6012;
    public boolean onGround, touchingWater, swimming, onFire, noGravity, sprinting, crawling;
    /** Fluid tags the eyes are in (e.g. class_3486.field_15517). */
    public final Set<class_6862<class_3611>> submergedIn = new HashSet<>();
    public int frozenTicks;
    /** Ticks left to burn; on fire while above zero (or while onFire is set). */
    public int fireTicks;
    public class_1297 vehicle;
    public final List<class_1297> passengers = new ArrayList<>();

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    /** One game tick: remembers this tick's rotation as the previous one, moves by the velocity and ages the entity. */
    public void tick() {
        if (falling) velocity = new class_243(velocity.field_1352, (velocity.field_1351 - 0.08) * 0.98, velocity.field_1350);
        x += velocity.field_1352;
        y += velocity.field_1351;
        z += velocity.field_1350;
        if (falling) land();
        field_5982 = yaw;
        field_6004 = pitch;
        field_6012++;
        if (fireTicks > 0) fireTicks--;
    }

    /** Adds this tick's drop to the fall distance; a block top passed on the way down stops the fall there. */
    private void land() {
        double from = y - velocity.field_1351;
        field_6017 += from - y;
        for (int top = (int) Math.floor(from); top >= Math.ceil(y); top--) {
            if (!world.method_22347(new class_2338((int) Math.floor(x), top - 1, (int) Math.floor(z)))) {
                y = top;
                onGround = true;
                falling = false;
                field_6017 = 0.0;
                velocity = new class_243(velocity.field_1352, 0.0, velocity.field_1350);
                return;
            }
        }
    }

    /**
     * Mounting always succeeds here and returns nothing, while Minecraft can refuse (for example
     * when the vehicle cannot take the passenger) and reports that with a boolean.
     */
    public void startRiding(class_1297 v) {
        stopRiding();
        vehicle = v;
        v.passengers.add(this);
    }

    public void stopRiding() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public void method_5814(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public class_243 method_73189() { return new class_243(x, y, z); }
    public class_243 method_33571() { return new class_243(x, y + eyeHeight, z); }
    public class_2338 method_24515() { return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public double method_5649(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }
    public class_243 method_18798() { return velocity; }
    public void method_18800(double vx, double vy, double vz) { velocity = new class_243(vx, vy, vz); }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public void method_36456(float yaw) { this.yaw = yaw; }
    public float method_61414(float partialTick) { return field_6004 + (pitch - field_6004) * partialTick; }
    public float method_61415(float partialTick) { return field_5982 + (yaw - field_5982) * partialTick; }
    public boolean method_24828() { return onGround; }
    public boolean method_5799() { return touchingWater; }
    public boolean method_5777(class_6862<class_3611> tag) { return submergedIn.contains(tag); }
    public boolean method_5681() { return swimming; }
    public boolean method_5624() { return sprinting; }
    public boolean method_20448() { return crawling; }
    /**
     * Fire immunity is not checked here, while Minecraft never reports a fire-immune entity as
     * burning.
     */
    public boolean method_5809() { return onFire || fireTicks > 0; }
    public boolean method_5740() { return noGravity; }
    public int method_32312() { return frozenTicks; }
    public int method_32315() { return 140; }
    public class_1297 method_5854() { return vehicle; }
    public boolean method_5626(class_1297 passenger) { return passengers.contains(passenger); }
    public class_1299<?> method_5864() { return type; }
    public class_1937 method_73183() { return world; }
    public class_5819 method_59922() { return random; }
}
