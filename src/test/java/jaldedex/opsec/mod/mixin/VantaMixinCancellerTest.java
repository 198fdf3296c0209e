/*
 * Tests VantaMixinCanceller by starting each case in a new JVM whose working directory is a fresh
 * temp game folder and whose mods property lists the loaded mod ids, which the stubbed
 * FabricLoader reads, so static state never carries over between cases. Each case checks the
 * child's trimmed standard output.
 */
package jaldedex.opsec.mod.mixin;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class VantaMixinCancellerTest {

    private static final String VANTA_MIXIN = "vantadevelopment.vantaclient.mixin.AbstractSignEditScreenMixin";

    public static void main(String[] args) {
        // Prints three space-separated booleans, which the tests match as strings like "true false
        // true".
        System.out.println(VantaMixinCanceller.wasAppliedAtStartup() + " " + VantaMixinCanceller.needsRestart(true) + " " + VantaMixinCanceller.needsRestart(false));
    }

    // Starts main in a fresh JVM in a new game folder, with config/opsec.json when config is given
    private static String run(String mods, String config, String main, String... args) throws Exception {
        Path game = Files.createTempDirectory("game");
        if (config != null) {
            Files.createDirectories(game.resolve("config"));
            Files.writeString(game.resolve("config/opsec.json"), config);
        }
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dmods=" + mods, "-cp", System.getProperty("java.class.path"), main));
        command.addAll(List.of(args));
        // Standard error is discarded so the child cannot block on a full pipe.
        Process process = new ProcessBuilder(command).directory(game.toFile()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Reading to end of stream waits for the child to close its output; trim drops the last
        // newline.
        return new String(process.getInputStream().readAllBytes()).trim();
    }

    private static String startup(String mods, String config) throws Exception {
        return run(mods, config, VantaMixinCancellerTest.class.getName());
    }

    @Test
    public void vantaWithoutConfigOrWithMalformedConfigAppliesTheFix() throws Exception {
        assertEquals("true false true", startup("vanta-client", null));
        // Unparseable JSON gives the same result as no config file.
        assertEquals("true false true", startup("vanta-client", "{not json"));
    }

    @Test
    public void explicitFalseOrTranslationProtectionOffDisablesTheFix() throws Exception {
        assertEquals("false true false", startup("vanta-client", "{\"settings\":{\"vantaFix\":false}}"));
        // translationProtection false wins over an explicit vantaFix true.
        assertEquals("false true false", startup("vanta-client", "{\"settings\":{\"translationProtection\":false,\"vantaFix\":true}}"));
    }

    @Test
    public void withoutVantaNothingNeedsRestart() throws Exception {
        assertEquals("false false false", startup("", null));
    }

    @Test
    public void launchCancelsOnlyVantasMixinWhileTheFixApplies() throws Exception {
        // Launch prints one line per mixin argument, in order, so the expected output joins them
        // with a newline.
        assertEquals("cancelled " + VANTA_MIXIN + "\napplied other.Mixin", run("vanta-client", null, "example.Launch", VANTA_MIXIN, "other.Mixin"));
        assertEquals("applied " + VANTA_MIXIN, run("", null, "example.Launch", VANTA_MIXIN));
    }
}
