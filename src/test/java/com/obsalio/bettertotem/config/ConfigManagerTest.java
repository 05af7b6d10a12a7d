/*
 * Checks the settings file across restarts: each test writes or deletes
 * config/bettertotem_config.json, runs Main.main so the start loads it, then reads the result back
 * through getConfig or from disk.
 */
package com.obsalio.bettertotem.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

/** Each start is the stand-in game's, whose loader calls BetterTotemMod.onInitialize. */
class ConfigManagerTest {
    private static final Path FILE = Path.of("config", "bettertotem_config.json");

    /**
     * Creates the config folder first, since writeString fails when it is missing, and writes the
     * content before the start so the load reads it.
     */
    private static void startWith(String content) throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, content, StandardCharsets.UTF_8);
        Main.main(new String[0]);
    }

    @Test
    void firstStartWritesTheDefaults() throws Exception {
        Files.deleteIfExists(FILE);
        Main.main(new String[0]);

        JsonObject written = JsonParser.parseString(Files.readString(FILE, StandardCharsets.UTF_8)).getAsJsonObject();
        assertTrue(written.get("enabled").getAsBoolean());
        assertTrue(written.getAsJsonObject("totem_settings").get("use_from_inventory").getAsBoolean());
        assertEquals("§cTotem on cooldown: {time}s remaining",
            written.getAsJsonObject("cooldown").get("cooldown_message").getAsString());
    }

    @Test
    void nextStartReadsTheEditedFileAndKeepsDefaultsForMissingKeys() throws Exception {
        startWith("{\"cooldown\": {\"enabled\": true, \"cooldown_message\": \"§e{time}\"}, \"health\": {\"restore_amount\": 10}}");

        TotemConfig config = ConfigManager.getConfig();
        assertTrue(config.cooldown.enabled);
        assertEquals("§e{time}", config.cooldown.cooldown_message);
        assertEquals(10f, config.health.restore_amount);
        // duration_seconds and knockback.enabled are absent from the file, so 60 and true are the
        // defaults.
        assertEquals(60, config.cooldown.duration_seconds);
        assertTrue(config.knockback.enabled);
    }

    @Test
    void malformedFileLeavesTheDefaultsAndTheFile() throws Exception {
        // The valid start sets enabled to false first. Reading true after the broken start shows
        // the defaults were restored rather than the last settings kept, and the broken file is
        // not rewritten.
        startWith("{\"enabled\": false}");
        String broken = "{\"enabled\": false, \"health\": ";
        startWith(broken);

        assertTrue(ConfigManager.getConfig().enabled);
        assertEquals(broken, Files.readString(FILE, StandardCharsets.UTF_8));
    }
}
