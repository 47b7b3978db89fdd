// Stand-in for Minecraft's MapId (intermediary class_9209): only the members the mod uses.
package net.minecraft;

public class class_9209 {
    public final int id;

    public class_9209(int id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) { return o instanceof class_9209 m && m.id == id; }

    @Override
    public int hashCode() { return id; }
}
