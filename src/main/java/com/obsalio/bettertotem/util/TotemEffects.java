/*
 * Applies the health and status-effect parts of a totem activation, reading the current config on
 * each call. The mixin calls restoreHealth before applyTotemEffects, so conditional checks such as
 * low_health see the restored health, not the health at the moment of death. applyTotemEffects can
 * first clear all effects, then passes seven configured effects through applyEffect. Levitation is
 * handled on its own, with an initial upward velocity.
 */
package com.obsalio.bettertotem.util;

import com.obsalio.bettertotem.BetterTotemMod;
import com.obsalio.bettertotem.config.ConfigManager;
import com.obsalio.bettertotem.config.TotemConfig;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public class TotemEffects {
    
    public static void applyTotemEffects(ServerPlayer player) {
        TotemConfig config = ConfigManager.getConfig();
        TotemConfig.Effects effects = config.effects;
        
        // Clear all current effects if enabled
        if (effects.clear_negative_effects) {
            // Removes every active effect, beneficial ones included, before the configured effects
            // are added.
            player.removeAllEffects();
        }
        
        // Apply configured effects
        applyEffect(player, MobEffects.REGENERATION, effects.regeneration);
        applyEffect(player, MobEffects.RESISTANCE, effects.resistance);
        applyEffect(player, MobEffects.FIRE_RESISTANCE, effects.fire_resistance);
        applyEffect(player, MobEffects.WATER_BREATHING, effects.water_breathing);
        applyEffect(player, MobEffects.ABSORPTION, effects.absorption);
        applyEffect(player, MobEffects.SPEED, effects.speed);
        applyEffect(player, MobEffects.SATURATION, effects.saturation);
        
        // Handle levitation specially
        if (effects.levitation.enabled) {
            // The two false flags mark the effect as not ambient and hide its particles, the same
            // as in applyEffect.
            player.addEffect(new MobEffectInstance(
                MobEffects.LEVITATION, 
                effects.levitation.getDurationTicks(), 
                effects.levitation.amplifier, 
                false, 
                false
            ));
            // Give an initial upward push
            player.setDeltaMovement(player.getDeltaMovement().x, 0.2, player.getDeltaMovement().z);
            // Flags the player's changed velocity so the 0.2 upward push is sent out along with
            // the effect.
            player.hurtMarked = true;
        }
    }
    
    private static void applyEffect(ServerPlayer player, Holder<MobEffect> effect, TotemConfig.Effects.Effect config) {
        if (!config.enabled) {
            return;
        }
        
        // Check if should apply always or only under certain conditions
        if (!config.apply_always && config.condition != null) {
            if (!shouldApplyConditionalEffect(player, config.condition)) {
                return;
            }
        }
        
        player.addEffect(new MobEffectInstance(
            effect, 
            config.getDurationTicks(), 
            config.amplifier, 
            false, 
            false
        ));
        
        if (ConfigManager.getConfig().debug.verbose_mode) {
            BetterTotemMod.LOGGER.info("Applied effect to player {}", player.getName().getString());
        }
    }
    
    private static boolean shouldApplyConditionalEffect(ServerPlayer player, String condition) {
        return switch (condition) {
            case "on_fire" -> player.isOnFire() || player.isInLava();
            // Also true whenever air is below its maximum, which includes the moments after
            // surfacing while air refills.
            case "drowning" -> player.isUnderWater() || player.getAirSupply() < player.getMaxAirSupply();
            case "in_water" -> player.isInWater() || player.isUnderWater();
            // With 20 max health the threshold is 6.0. Since restoreHealth has already set health
            // to 4.0 by default, this condition is true.
            case "low_health" -> player.getHealth() <= player.getMaxHealth() * 0.3f;
            case "poisoned" -> player.hasEffect(MobEffects.POISON);
            case "wither" -> player.hasEffect(MobEffects.WITHER);
            // An unrecognised condition string applies the effect rather than skipping it.
            default -> true;
        };
    }
    
    public static void restoreHealth(ServerPlayer player) {
        TotemConfig config = ConfigManager.getConfig();
        
        if (config.health.restore_to_max) {
            player.setHealth(player.getMaxHealth());
        } else {
            // Overwrites the current health rather than adding to it, so a player who had 10
            // health before the lethal hit still ends at the configured 4.0.
            player.setHealth(config.health.restore_amount);
        }
    }
}
