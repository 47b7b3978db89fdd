// Stand-in for Fabric's FabricLoader: the members the mod calls.
package net.fabricmc.loader.api;

import java.nio.file.Path;

import standin.loader.Loader;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return Loader.INSTANCE;
    }

    boolean isModLoaded(String id);

    Path getConfigDir();
}
