/*
 * Exposes one shared PlatformHelper backed by FabricLoader's isModLoaded, so callers query loaded
 * mods without touching the loader directly.
 */
package punchy.platform;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The loader-specific services; on Fabric the platform asks the Fabric loader.
 */
public final class Services {
    /**
     * FabricLoader.getInstance() is evaluated once, when this class initializes, and bound into
     * the method reference.
     */
    public static final PlatformHelper PLATFORM = FabricLoader.getInstance()::isModLoaded;

    private Services() {
    }
}
