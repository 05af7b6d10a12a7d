package com.obsalio.bettertotem.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.obsalio.bettertotem.BetterTotemMod;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Holds the settings read from config/bettertotem_config.json in the game's directory. A missing file
 * is written with the defaults, and a file that can't be read leaves the defaults in force.
 */
public class ConfigManager {
    private static final Path CONFIG_FILE = Path.of("config", "bettertotem_config.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static TotemConfig config = new TotemConfig();

    public static TotemConfig getConfig() {
        return config;
    }

    public static void loadConfig() {
        config = new TotemConfig();
        try {
            if (Files.exists(CONFIG_FILE)) {
                try (Reader reader = Files.newBufferedReader(CONFIG_FILE, StandardCharsets.UTF_8)) {
                    // Gson starts from a default TotemConfig, so keys the file leaves out keep their defaults.
                    TotemConfig loaded = GSON.fromJson(reader, TotemConfig.class);
                    if (loaded != null) {
                        config = loaded;
                    }
                }
            } else {
                Files.createDirectories(CONFIG_FILE.getParent());
                Files.writeString(CONFIG_FILE, GSON.toJson(config), StandardCharsets.UTF_8);
            }
        } catch (IOException | JsonParseException e) {
            BetterTotemMod.LOGGER.error("Could not load {}, using the defaults", CONFIG_FILE, e);
        }
    }
}
