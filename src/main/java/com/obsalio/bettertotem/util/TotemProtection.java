/*
 * Runs the area effects of a totem activation: pushing nearby entities away, moving the player out
 * of the void, and breaking listed falling blocks overhead. applyProtections performs these in
 * that fixed order, so the block scan uses the player's position after any void teleport. In the
 * End, void rescue searches upward, then square rings at Y 50 to 120, then falls back to
 * configured coordinates. Elsewhere, it raises the player and scans down for ground. Each step
 * reads ConfigManager.getConfig() again rather than sharing one snapshot.
 */
package com.obsalio.bettertotem.util;

import com.obsalio.bettertotem.BetterTotemMod;
import com.obsalio.bettertotem.config.ConfigManager;
import com.obsalio.bettertotem.config.TotemConfig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;

public class TotemProtection {
    
    public static void applyProtections(ServerPlayer player, DamageSource source) {
        TotemConfig config = ConfigManager.getConfig();
        
        // Knockback protection
        if (config.knockback.enabled) {
            knockbackNearbyEntities(player);
        }
        
        // Void protection
        if (config.void_protection.enabled && isVoidDamage(source)) {
            if (config.void_protection.teleport_to_safety) {
                teleportToSafety(player);
            }
        }
        
        // Falling blocks protection
        if (config.falling_blocks_protection.enabled && config.falling_blocks_protection.break_blocks) {
            breakDangerousBlocksAbove(player);
        }
    }
    
    private static void knockbackNearbyEntities(ServerPlayer player) {
        TotemConfig config = ConfigManager.getConfig();
        TotemConfig.Knockback knockback = config.knockback;
        
        ServerLevel world = player.level();
        // inflate grows the box by radius on every side, so an entity near a box corner can be
        // farther than radius in straight-line distance and still be included.
        AABB searchBox = player.getBoundingBox().inflate(knockback.radius);
        
        // Passing the player as the excluded entity keeps them out of the list, whatever the
        // filter below returns.
        List<Entity> entities = world.getEntities(player, searchBox, entity -> {
            if (knockback.target_hostiles_only) {
                // Returns before the player check, so with this flag set only Monster instances
                // match and apply_to_players is ignored.
                return entity instanceof Monster;
            }
            
            if (!knockback.apply_to_players && entity instanceof ServerPlayer) {
                return false;
            }
            
            return entity instanceof LivingEntity;
        });
        
        for (Entity entity : entities) {
            double dx = entity.getX() - player.getX();
            double dy = entity.getY() - player.getY();
            double dz = entity.getZ() - player.getZ();
            
            // Normalize direction
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Skips an entity at exactly the player's coordinates, where dividing by a zero
            // distance would give NaN.
            if (distance > 0) {
                dx /= distance;
                dy /= distance;
                dz /= distance;
                
                // Apply knockback
                entity.push(dx * knockback.strength, knockback.upward_force, dz * knockback.strength);
                // Flags the entity's velocity as changed so the push is sent out, the same way the
                // player's own motion is flagged elsewhere in this class.
                entity.hurtMarked = true;
            }
        }
        
        if (config.debug.verbose_mode) {
            BetterTotemMod.LOGGER.info("Knocked back {} entities around player {}", 
                entities.size(), player.getName().getString());
        }
    }
    
    private static boolean isVoidDamage(DamageSource source) {
        String msgId = source.typeHolder().value().msgId();
        // Any one match is enough: the msgId equals one of several spellings, or the damage type
        // is the fell-out-of-world type itself.
        return msgId.equals("outOfWorld") || 
               msgId.equals("out_of_world") || 
               msgId.equals("fell.out_of_world") ||
               msgId.equals("generic.kill") ||
               source.typeHolder().is(DamageTypes.FELL_OUT_OF_WORLD);
    }
    
    private static void teleportToSafety(ServerPlayer player) {
        TotemConfig config = ConfigManager.getConfig();
        ServerLevel world = player.level();
        
        // Check if in End dimension
        if (world.dimension() == Level.END) {
            // The search starts at the player's own block, which in the void can be well below any
            // terrain. The upward scan may therefore pass many empty layers before reaching 256.
            BlockPos targetPos = findNearestSafePlatform(world, player.blockPosition());
            // Adding 0.5 on X and Z centres the player in the block column. The returned Y is the
            // air block above the platform, so the player's feet land on its surface.
            player.teleportTo(targetPos.getX() + 0.5, targetPos.getY(), targetPos.getZ() + 0.5);
        } else {
            // Teleport upward in Overworld/Nether
            double y = Math.max(player.getY() + config.void_protection.teleport_height_offset, world.getMinY() + 1);
            // Moves up by teleport_height_offset, but not below the lowest layer the scan checks,
            // then drops to the first non-air block below. For example, Y -70 with an offset of 50
            // starts the scan at -20, and Y -200 starts it at -63 when the world's minimum Y is -64.
            BlockPos targetPos = findSafePosition(world, BlockPos.containing(player.getX(), y, player.getZ()));
            // As in the End branch, the target is the air block above ground, centred on X and Z.
            player.teleportTo(targetPos.getX() + 0.5, targetPos.getY(), targetPos.getZ() + 0.5);
        }
        
        // Stop motion and apply slow falling effect
        player.setDeltaMovement(0, 0, 0);
        // Zeroing and flagging the velocity stops the downward speed built up in the void from
        // carrying over after the teleport.
        player.hurtMarked = true;
        // 200 ticks gives 10 seconds of slow falling after arrival.
        player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 200, 0, false, false));
        
        if (config.debug.log_totem_usage) {
            BetterTotemMod.LOGGER.info("Teleported player {} to safety", player.getName().getString());
        }
    }
    
    private static BlockPos findNearestSafePlatform(ServerLevel world, BlockPos playerPos) {
        // Start searching upward from player position
        for (int y = playerPos.getY(); y < 256; y++) {
            BlockPos checkPos = new BlockPos(playerPos.getX(), y, playerPos.getZ());
            // A position counts as a platform when its block is not air and the block above it is
            // air.
            if (!world.getBlockState(checkPos).isAir() && world.getBlockState(checkPos.above()).isAir()) {
                return checkPos.above();
            }
        }
        
        // If no platform found, search in a radius around player
        int maxRadius = 32;
        // Each ring visits only the square's edge, 8 columns per unit of radius (16 at radius 2).
        // Each column is scanned from Y 50 to 120.
        for (int radius = 1; radius <= maxRadius; radius++) {
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    if (Math.abs(x) == radius || Math.abs(z) == radius) {
                        for (int y = 50; y <= 120; y++) {
                            // The offset is relative to the player, so subtracting the player's Y
                            // turns y into an absolute height.
                            BlockPos checkPos = playerPos.offset(x, y - playerPos.getY(), z);
                            if (!world.getBlockState(checkPos).isAir() && world.getBlockState(checkPos.above()).isAir()) {
                                return checkPos.above();
                            }
                        }
                    }
                }
            }
        }
        
        // Fallback to configured coordinates
        TotemConfig config = ConfigManager.getConfig();
        // The casts truncate toward zero, so the default 0.0, 100.0, 0.0 becomes block 0, 100, 0.
        return new BlockPos(
            (int) config.void_protection.end_dimension_coords.x,
            (int) config.void_protection.end_dimension_coords.y,
            (int) config.void_protection.end_dimension_coords.z
        );
    }
    
    private static BlockPos findSafePosition(ServerLevel world, BlockPos startPos) {
        // Search downward for first solid ground
        for (int y = startPos.getY(); y > world.getMinY(); y--) {
            BlockPos checkPos = new BlockPos(startPos.getX(), y, startPos.getZ());
            if (!world.getBlockState(checkPos).isAir()) {
                // Returns the space above the first non-air block, which can be a liquid or
                // another non-solid block as well as solid ground.
                return checkPos.above();
            }
        }
        return startPos;
    }
    
    private static void breakDangerousBlocksAbove(ServerPlayer player) {
        TotemConfig config = ConfigManager.getConfig();
        TotemConfig.FallingBlocksProtection protection = config.falling_blocks_protection;
        
        ServerLevel world = player.level();
        BlockPos playerPos = player.blockPosition();
        
        int brokenBlocks = 0;
        
        // Check area above player
        for (int y = 1; y <= protection.check_height; y++) {
            for (int x = -protection.check_radius; x <= protection.check_radius; x++) {
                for (int z = -protection.check_radius; z <= protection.check_radius; z++) {
                    BlockPos checkPos = playerPos.offset(x, y, z);
                    Block block = world.getBlockState(checkPos).getBlock();
                    
                    if (isDangerousFallingBlock(block, protection.dangerous_blocks)) {
                        world.destroyBlock(checkPos, true); // true = drop items
                        brokenBlocks++;
                    }
                }
            }
        }
        
        if (config.debug.verbose_mode && brokenBlocks > 0) {
            BetterTotemMod.LOGGER.info("Broke {} dangerous blocks above player {}", 
                brokenBlocks, player.getName().getString());
        }
    }
    
    private static boolean isDangerousFallingBlock(Block block, List<String> dangerousBlocks) {
        // Looks up the block's registry id and compares its string form, such as minecraft:gravel,
        // with the configured list.
        Identifier blockId = BuiltInRegistries.BLOCK.getKey(block);
        return blockId != null && dangerousBlocks.contains(blockId.toString());
    }
}
