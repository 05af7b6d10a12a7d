/*
 * Hooks the start of LivingEntity.checkTotemDeathProtection so that a server player can be saved
 * by a totem found outside the hands, with configured effects applied. The hook has three
 * outcomes. It returns without a value to let the vanilla check run. It sets false to block totem
 * use. It sets true after activateTotem has consumed the totem, restored health, added effects,
 * run the protections and started the cooldown. Settings are read from ConfigManager.getConfig()
 * on each call.
 */
package com.obsalio.bettertotem.mixin;

import com.obsalio.bettertotem.BetterTotemMod;
import com.obsalio.bettertotem.config.ConfigManager;
import com.obsalio.bettertotem.config.TotemConfig;
import com.obsalio.bettertotem.util.CooldownManager;
import com.obsalio.bettertotem.util.TotemEffects;
import com.obsalio.bettertotem.util.TotemFinder;
import com.obsalio.bettertotem.util.TotemProtection;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {
    
    @Inject(method = "checkTotemDeathProtection", at = @At("HEAD"), cancellable = true)
    private void betterTotem(DamageSource source, CallbackInfoReturnable<Boolean> cir) {
        // The cast through Object is needed because the mixin class is not itself a subtype of
        // ServerPlayer. Mobs and other living entities keep the vanilla behaviour.
        if (!((Object) this instanceof ServerPlayer)) {
            return;
        }
        
        ServerPlayer player = (ServerPlayer) (Object) this;
        TotemConfig config = ConfigManager.getConfig();
        
        // Check if mod is enabled
        if (!config.enabled) {
            // Returning without setting a value lets the vanilla totem check run unchanged. The
            // same holds for the two blacklist exits below.
            return;
        }
        
        // Check dimension blacklist
        if (isDimensionBlacklisted(player, config)) {
            return;
        }
        
        // Check damage source blacklist
        if (isDamageSourceBlacklisted(source, config)) {
            return;
        }
        
        // Check cooldown
        if (!CooldownManager.canUseTotem(player)) {
            // Setting false also cancels the vanilla check, so while on cooldown even a held totem
            // does not save the player.
            cir.setReturnValue(false);
            return;
        }
        
        // Find totem, falling back to the offhand when it is enabled
        ItemStack totemStack = TotemFinder.findTotem(player);
        if (totemStack.isEmpty() && config.totem_settings.use_from_offhand && player.getOffhandItem().is(Items.TOTEM_OF_UNDYING)) {
            totemStack = player.getOffhandItem();
        }
        
        // Try to use totem if found
        if (!totemStack.isEmpty()) {
            activateTotem(player, totemStack, source, config);
            // Setting true reports the death as prevented and cancels the rest of the vanilla
            // method. If no totem was found, nothing is set and vanilla runs.
            cir.setReturnValue(true);
        }
    }
    
    private void activateTotem(ServerPlayer player, ItemStack totemStack, DamageSource source, TotemConfig config) {
        // Consume totem if configured
        if (config.totem_settings.consume_on_use) {
            // Shrinks the found stack by one. With consume_on_use false, the same totem stays
            // available for the next activation.
            totemStack.shrink(1);
        }
        
        ServerLevel world = player.level();
        
        // Play vanilla animation if enabled
        if (config.totem_settings.show_vanilla_animation) {
            world.broadcastEntityEvent(player, (byte) 35);
        }
        
        // Restore health
        TotemEffects.restoreHealth(player);
        
        // Apply effects
        TotemEffects.applyTotemEffects(player);
        
        // Apply protections
        TotemProtection.applyProtections(player, source);
        
        // Start cooldown
        CooldownManager.startCooldown(player);
        
        // Debug logging
        if (config.debug.log_totem_usage) {
            // This msgId is the same value that the damage source blacklist compares against.
            String sourceName = source.typeHolder().value().msgId();
            BetterTotemMod.LOGGER.info("Player {} used Better Totem (damage source: {})", 
                player.getName().getString(), sourceName);
        }
    }
    
    /**
     * Only the three vanilla dimensions get real ids. Every other dimension becomes unknown, so
     * listing that string blacklists all of them at once.
     */
    private boolean isDimensionBlacklisted(ServerPlayer player, TotemConfig config) {
        if (!config.blacklist.enabled || config.blacklist.dimensions.isEmpty()) {
            return false;
        }
        
        ResourceKey<Level> dim = player.level().dimension();
        String dimensionId;
        
        if (dim == Level.OVERWORLD) {
            dimensionId = "minecraft:overworld";
        } else if (dim == Level.NETHER) {
            dimensionId = "minecraft:the_nether";
        } else if (dim == Level.END) {
            dimensionId = "minecraft:the_end";
        } else {
            dimensionId = "unknown";
        }
        
        return config.blacklist.dimensions.contains(dimensionId);
    }
    
    private boolean isDamageSourceBlacklisted(DamageSource source, TotemConfig config) {
        // A disabled blacklist or an empty list returns before the damage type is read.
        if (!config.blacklist.enabled || config.blacklist.damage_sources.isEmpty()) {
            return false;
        }
        
        String sourceName = source.typeHolder().value().msgId();
        // List.contains uses equals, so this is an exact, case-sensitive match of msgId against
        // each entry.
        return config.blacklist.damage_sources.contains(sourceName);
    }
}
