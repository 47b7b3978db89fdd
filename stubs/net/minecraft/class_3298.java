// Stand-in for Minecraft's Resource (intermediary class_3298): only the members the mod uses.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class class_3298 {
    private final String packId;
    private final URL url;

    public class_3298(String packId, URL url) {
        this.packId = packId;
        this.url = url;
    }

    public String method_14480() {
        return packId;
    }

    public InputStream method_14482() throws IOException {
        return url.openStream();
    }
}
