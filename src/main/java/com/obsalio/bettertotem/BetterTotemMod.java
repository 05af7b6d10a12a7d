package com.obsalio.bettertotem;

import com.obsalio.bettertotem.config.ConfigManager;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Better Totem Mod - Enhanced Totem of Undying functionality
 * 
 * Features:
 * - Vanilla totem use from inventory
 * - Customizable health restoration
 * - Effect management
 * - Radius knockback protection
 * - Void protection with safe teleportation
 * - Falling blocks protection
 * - JSON configuration
 */
public class BetterTotemMod implements ModInitializer {
    public static final String MOD_ID = "bettertotem";
    /**
     * Shared logger for every class of the mod; its name is the mod id.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("Initializing Better Totem Mod v2.0.0");
        
        // Load configuration
        ConfigManager.loadConfig();
        
        // The config is loaded just above, so every getConfig call below and in the handlers reads
        // the loaded values.
        LOGGER.info("Better Totem Mod loaded successfully!");
        LOGGER.info("Configuration file: config/bettertotem_config.json");
        
        // This startup summary prints only when debug.log_config_loading is true, and it covers
        // four settings, not the whole file.
        if (ConfigManager.getConfig().debug.log_config_loading) {
            LOGGER.info("Mod enabled: {}", ConfigManager.getConfig().enabled);
            LOGGER.info("Use from inventory: {}", ConfigManager.getConfig().totem_settings.use_from_inventory);
            LOGGER.info("Cooldown enabled: {}", ConfigManager.getConfig().cooldown.enabled);
            LOGGER.info("Void protection enabled: {}", ConfigManager.getConfig().void_protection.enabled);
        }
    }
}
