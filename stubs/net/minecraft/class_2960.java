// Stand-in for Minecraft's ResourceLocation / Identifier (intermediary class_2960): only the members the mod uses.
package net.minecraft;

public class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** Throws, as the game does, when either part has a bad character. */
    public static class_2960 method_60655(String namespace, String path) {
        if (!valid(namespace, path)) {
            throw new IllegalArgumentException("Bad character in location: " + namespace + ":" + path);
        }
        return new class_2960(namespace, path);
    }

    /** "ns:path" or "path" (namespace minecraft); null when either part has a bad character. */
    public static class_2960 method_12829(String id) {
        int colon = id.indexOf(':');
        // A leading colon gives an empty namespace and so null here, while the game reads ":path"
        // as minecraft:path.
        String ns = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        if (!valid(ns, path)) {
            return null;
        }
        return new class_2960(ns, path);
    }

    private static boolean valid(String namespace, String path) {
        return namespace.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_./-]+");
    }

    public String method_12832() {
        return path;
    }

    public String method_12836() {
        return namespace;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
