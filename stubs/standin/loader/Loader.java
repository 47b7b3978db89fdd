// Stand-in for the Fabric loader: reads fabric.mod.json, boots Mixin with its configs, runs the client entrypoints.
package standin.loader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Loader implements FabricLoader {
    public static final Loader INSTANCE = new Loader();

    /**
     * Unlike Fabric, which knows every discovered mod from the start, only these ids, those passed
     * to markModLoaded and, once startClient has run, the mod's own id count as loaded here.
     */
    private final Set<String> loadedMods = new HashSet<>(Set.of("minecraft", "fabricloader", "java"));
    private Path configDir = Path.of(System.getProperty("standin.configDir", "run/config"));
    private boolean clientStarted;

    private Loader() {
    }

    static JsonObject modJson() {
        try (InputStream in = ClassLoader.getSystemResourceAsStream("fabric.mod.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("fabric.mod.json can't be read", e);
        }
    }

    static IMixinTransformer bootMixin() {
        MixinBootstrap.init();
        // Each entry must be a plain config name here, while Fabric also accepts an object with
        // config and environment.
        for (JsonElement config : modJson().getAsJsonArray("mixins")) {
            Mixins.addConfiguration(config.getAsString());
        }
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return MixinService.transformerFactory.createTransformer();
    }

    /** Creates each client entrypoint that fabric.mod.json names and calls it, once. */
    public void startClient() {
        if (clientStarted) {
            return;
        }
        clientStarted = true;
        JsonObject mod = modJson();
        loadedMods.add(mod.get("id").getAsString());
        for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            try {
                ((ClientModInitializer) Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("entrypoint " + entry, e);
            }
        }
    }

    public void markModLoaded(String id) {
        loadedMods.add(id);
    }

    public void setConfigDir(Path dir) {
        configDir = dir;
    }

    @Override
    public boolean isModLoaded(String id) {
        return loadedMods.contains(id);
    }

    @Override
    public Path getConfigDir() {
        return configDir;
    }
}
