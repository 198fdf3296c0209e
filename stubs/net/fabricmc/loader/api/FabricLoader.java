// Stand-in for Fabric Loader, the host program. The game folder is the working directory; the
// loaded mods are the ids in the system property "mods", comma-separated.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

public class FabricLoader {

    /**
     * A fresh instance each call; Fabric's is a singleton.
     */
    public static FabricLoader getInstance() {
        return new FabricLoader();
    }

    public boolean isModLoaded(String id) {
        return List.of(System.getProperty("mods", "").split(",")).contains(id);
    }

    public Path getConfigDir() {
        return Path.of("config");
    }
}
