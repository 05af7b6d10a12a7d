/*
 * Tracks per-player totem cooldowns as wall-clock end times in a static map keyed by UUID. The
 * mixin asks canUseTotem before activating a totem and calls startCooldown afterwards. Expired
 * entries are removed lazily when they are next checked, while removeCooldown and
 * clearAllCooldowns drop entries outright. With cooldown disabled in the config, every check
 * passes and nothing is recorded.
 */
package com.obsalio.bettertotem.util;

import com.obsalio.bettertotem.config.ConfigManager;
import com.obsalio.bettertotem.config.TotemConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CooldownManager {
    
    /**
     * Each value is the System.currentTimeMillis() time at which that player's cooldown ends. The
     * map is shared by all players.
     */
    private static final Map<UUID, Long> cooldowns = new HashMap<>();
    
    public static boolean canUseTotem(ServerPlayer player) {
        TotemConfig config = ConfigManager.getConfig();
        
        if (!config.cooldown.enabled) {
            return true;
        }
        
        UUID playerId = player.getUUID();
        long currentTime = System.currentTimeMillis();
        
        if (!cooldowns.containsKey(playerId)) {
            return true;
        }
        
        long cooldownEnd = cooldowns.get(playerId);
        
        // Equality counts as expired, so a check at exactly the end time succeeds and removes the
        // entry.
        if (currentTime >= cooldownEnd) {
            cooldowns.remove(playerId);
            return true;
        }
        
        // Player is on cooldown
        if (config.cooldown.show_actionbar_message) {
            // This rounds up, so 1500 ms left shows 2, and an exact 2000 ms shows 2.
            long remainingSeconds = (cooldownEnd - currentTime + 999) / 1000;
            String message = config.cooldown.cooldown_message.replace("{time}", String.valueOf(remainingSeconds));
            player.sendSystemMessage(Component.literal(message));
        }
        
        return false;
    }
    
    public static void startCooldown(ServerPlayer player) {
        TotemConfig config = ConfigManager.getConfig();
        
        if (!config.cooldown.enabled) {
            return;
        }
        
        // Multiplying by 1000L keeps the arithmetic in long, so 60 seconds gives an end 60000 ms
        // from now. A new start replaces any earlier end time for that player.
        long cooldownEnd = System.currentTimeMillis() + (config.cooldown.duration_seconds * 1000L);
        cooldowns.put(player.getUUID(), cooldownEnd);
    }
    
    public static void removeCooldown(ServerPlayer player) {
        cooldowns.remove(player.getUUID());
    }
    
    public static long getRemainingCooldown(ServerPlayer player) {
        TotemConfig config = ConfigManager.getConfig();
        
        // Reports 0 while cooldowns are disabled, even if entries are still stored in the map.
        if (!config.cooldown.enabled) {
            return 0;
        }
        
        UUID playerId = player.getUUID();
        long currentTime = System.currentTimeMillis();
        
        if (!cooldowns.containsKey(playerId)) {
            return 0;
        }
        
        // Worked example: 59001 ms left returns 60 seconds, and 1 ms left returns 1.
        long remainingMs = cooldowns.get(playerId) - currentTime;
        
        if (remainingMs <= 0) {
            cooldowns.remove(playerId);
            return 0;
        }
        
        return (remainingMs + 999) / 1000; // Return in seconds, rounded up
    }
    
    public static void clearAllCooldowns() {
        cooldowns.clear();
    }
}
