/*
 * Decides once, at class initialization, whether to suppress one named mixin from the
 * "vanta-client" mod, using a flag read from opsec.json in the Fabric config directory. The flag
 * and the mod-presence check are combined into a fixed snapshot. shouldCancel consults that
 * snapshot for each mixin offered to it, and needsRestart compares it against a later setting.
 * Because the snapshot never changes, a changed setting only takes effect after a restart.
 */
package jaldedex.opsec.mod.mixin;

import com.bawnorton.mixinsquared.api.MixinCanceller;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VantaMixinCanceller implements MixinCanceller {

    private static final Logger LOGGER = LoggerFactory.getLogger("OpSec");

    private static final String VANTA_MIXIN = "vantadevelopment.vantaclient.mixin.AbstractSignEditScreenMixin";

    // Read from the config file at static init
    private static final boolean vantaFixEnabled = readVantaFixSetting();
    private static final boolean vantaPresent = FabricLoader.getInstance().isModLoaded("vanta-client");
    // Snapshot of whether Vanta Fix was applied at startup
    private static final boolean appliedVantaFix = vantaPresent && vantaFixEnabled;

    static {
        if (vantaPresent && vantaFixEnabled) {
            LOGGER.info("[OpSec] Vanta Client detected - Vanta Fix enabled, will disable Vanta's broken key resolution protection");
        } else if (vantaPresent) {
            LOGGER.warn("[OpSec] Vanta Client detected - Vanta Fix is DISABLED. Vanta's translation protection may expose your mods to servers!");
        }
    }

    public static boolean wasAppliedAtStartup() {
        return appliedVantaFix;
    }

    /**
     * Returns true only when Vanta is loaded and the given setting differs from the startup
     * snapshot. For example, a snapshot of true and a currentSetting of false gives true. Without
     * Vanta, no setting change matters.
     */
    public static boolean needsRestart(boolean currentSetting) {
        if (!vantaPresent) return false;
        return currentSetting != appliedVantaFix;
    }

    /**
     * A missing file, blank content, no "settings" object, no "vantaFix" key, or a read or parse
     * error all yield true. An explicit translationProtection of false takes precedence over
     * vantaFix and yields false.
     */
    private static boolean readVantaFixSetting() {
        Path configPath = FabricLoader.getInstance().getConfigDir().resolve("opsec.json");
        if (!Files.exists(configPath)) return true; // Default: enabled

        try {
            String content = Files.readString(configPath);
            if (content == null || content.trim().isEmpty()) return true;
            
            // getAsJsonObject throws IllegalStateException when the top level is not an object,
            // and that exception is caught below.
            JsonObject json = JsonParser.parseString(content).getAsJsonObject();

            if (!json.has("settings")) return true;

            JsonObject settings = json.getAsJsonObject("settings");

            // Vanta Fix is off when translation protection is disabled
            if (settings.has("translationProtection") && !settings.get("translationProtection").getAsBoolean()) {
                LOGGER.info("[OpSec] Key resolution protection is disabled, Vanta Fix will not apply");
                return false; 
            }

            if (!settings.has("vantaFix")) return true; // Default: enabled

            return settings.get("vantaFix").getAsBoolean();
        } catch (IOException | JsonSyntaxException | IllegalStateException e) {
            LOGGER.warn("[OpSec] Could not read config for Vanta Fix setting, defaulting to enabled: {}", e.getMessage());
            return true;
        }
    }

    @Override
    public boolean shouldCancel(List<String> targetClassNames, String mixinClassName) {
        // Matches the fully qualified mixin name exactly, and targetClassNames is not consulted.
        return appliedVantaFix && VANTA_MIXIN.equals(mixinClassName);
    }
}
