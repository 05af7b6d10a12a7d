/*
 * Holds the mod's settings as public mutable fields with defaults, grouped into nested static
 * classes, one per feature. The mixin, TotemFinder, CooldownManager, TotemEffects and
 * TotemProtection each read these values through ConfigManager.getConfig() when they need them.
 * Values are not range-checked here, so the code that uses them takes them as they are.
 */
package com.obsalio.bettertotem.config;

import java.util.ArrayList;
import java.util.List;

public class TotemConfig {
    
    // Core Settings
    public boolean enabled = true;
    public String mod_version = "2.0.0";
    
    // Totem Behavior
    public TotemSettings totem_settings = new TotemSettings();
    
    // Cooldown System
    public Cooldown cooldown = new Cooldown();
    
    // Health Settings
    public Health health = new Health();
    
    // Effects Configuration
    public Effects effects = new Effects();
    
    // Knockback System
    public Knockback knockback = new Knockback();
    
    // Void Protection
    public VoidProtection void_protection = new VoidProtection();
    
    // Falling Blocks Protection
    public FallingBlocksProtection falling_blocks_protection = new FallingBlocksProtection();
    
    // Dimension/Damage Source Blacklist
    public Blacklist blacklist = new Blacklist();
    
    // Compatibility Settings
    public Compatibility compatibility = new Compatibility();
    
    // Debug Settings
    public Debug debug = new Debug();
    
    /**
     * TotemFinder checks these sources in a fixed order: offhand first, then each inventory slot,
     * then charm slots. It returns the first totem it finds.
     */
    public static class TotemSettings {
        public boolean use_from_inventory = true;
        public boolean use_from_offhand = true;
        public boolean use_from_charm_slot = false;
        /**
         * When false, the found stack is left unchanged, so the same totem can be used again on
         * the next lethal hit.
         */
        public boolean consume_on_use = true;
        public boolean show_vanilla_animation = true;
    }
    
    public static class Cooldown {
        public boolean enabled = false;
        /**
         * CooldownManager.startCooldown turns this into milliseconds with a long multiply, so 60
         * gives an end time 60000 ms ahead.
         */
        public int duration_seconds = 60; // 1 minute default
        public boolean show_actionbar_message = true;
        /**
         * Each {time} in this text is replaced with the remaining whole seconds, rounded up. The
         * rest of the text is sent unchanged.
         */
        public String cooldown_message = "§cTotem on cooldown: {time}s remaining";
    }
    
    public static class Health {
        /**
         * Health is set to this value, not added to it, so 4.0 leaves the player at exactly 4
         * health points whatever they had before. It is ignored when restore_to_max is true.
         */
        public float restore_amount = 4.0f; // 2 hearts
        public boolean restore_to_max = false;
    }
    
    public static class Effects {
        /**
         * TotemEffects calls removeAllEffects for this flag, so beneficial effects are cleared too
         * before the configured ones are added.
         */
        public boolean clear_negative_effects = true;
        
        // Individual effect configurations
        public Effect regeneration = new Effect(true, 45, 1, true, null);
        public Effect resistance = new Effect(true, 40, 0, true, null);
        /**
         * With apply_always false the condition decides: fire resistance is added only if the
         * player is on fire or in lava when the totem activates.
         */
        public Effect fire_resistance = new Effect(true, 40, 0, false, "on_fire");
        public Effect water_breathing = new Effect(true, 30, 0, false, "drowning");
        public Effect absorption = new Effect(true, 5, 1, true, null);
        public Effect speed = new Effect(true, 5, 1, true, null);
        public Effect saturation = new Effect(false, 10, 0, true, null);
        /**
         * Levitation is not passed through applyEffect, so its apply_always and condition values
         * are never consulted; only enabled, duration and amplifier are used.
         */
        public Effect levitation = new Effect(false, 40, 0, true, null);
        
        public static class Effect {
            public boolean enabled = false;
            public boolean apply_always = true;
            public int duration_seconds = 2;
            public int amplifier = 0; // 0 = level I, 1 = level II, etc.
            /**
             * Read only when apply_always is false. In that case a null or unrecognised value
             * still means the effect is applied.
             */
            public String condition = null; // "on_fire", "drowning", "in_water", "low_health", "poisoned", "wither"
            
            public Effect() {}
            
            public Effect(boolean enabled, int duration, int amplifier, boolean apply_always, String condition) {
                this.enabled = enabled;
                this.duration_seconds = duration;
                this.amplifier = amplifier;
                this.apply_always = apply_always;
                this.condition = condition;
            }
            
            /**
             * Uses 20 ticks per second, so 40 seconds gives 800 ticks.
             */
            public int getDurationTicks() {
                return duration_seconds * 20; // Convert seconds to ticks
            }
        }
    }
    
    public static class Knockback {
        public boolean enabled = true;
        /**
         * Used to inflate the player's bounding box on every side, so the search area is a box
         * rather than a sphere: 6.0 reaches 6 blocks past each face.
         */
        public double radius = 6.0;
        public double strength = 1.8;
        public double upward_force = 0.5;
        /**
         * Checked first: when true, only Monster instances are pushed and apply_to_players has no
         * effect.
         */
        public boolean target_hostiles_only = true;
        public boolean apply_to_players = false;
    }
    
    public static class VoidProtection {
        public boolean enabled = true;
        public boolean teleport_to_safety = true;
        /**
         * Outside the End, this is added to the player's current Y before scanning down for
         * ground.
         */
        public double teleport_height_offset = 50.0;
        /**
         * Last-resort End target, truncated to whole block coordinates. It is used only when both
         * End searches find no platform.
         */
        public EndCoords end_dimension_coords = new EndCoords();
        public boolean prevent_void_damage = true;
        
        public static class EndCoords {
            public double x = 0.0;
            public double y = 100.0;
            public double z = 0.0;
        }
    }
    
    public static class FallingBlocksProtection {
        public boolean enabled = true;
        /**
         * Horizontal reach on each side of the player's column: 1 gives a 3 by 3 area, and with
         * check_height 10 that is 90 positions scanned above the player.
         */
        public int check_radius = 1;
        public int check_height = 10;
        public boolean break_blocks = true;
        /**
         * Each block's registry id string is compared against these entries, so they must be full
         * namespaced ids such as minecraft:sand.
         */
        public List<String> dangerous_blocks = new ArrayList<>(List.of(
            "minecraft:sand",
            "minecraft:red_sand",
            "minecraft:gravel",
            "minecraft:anvil",
            "minecraft:chipped_anvil",
            "minecraft:damaged_anvil",
            "minecraft:pointed_dripstone"
        ));
    }
    
    public static class Blacklist {
        public boolean enabled = false;
        /**
         * Compared with the fixed ids minecraft:overworld, minecraft:the_nether and
         * minecraft:the_end. Any other dimension is looked up as the string unknown.
         */
        public List<String> dimensions = new ArrayList<>();
        /**
         * Compared with the damage type's msgId, using exact string equality.
         */
        public List<String> damage_sources = new ArrayList<>();
    }
    
    public static class Compatibility {
        public boolean curios_support = false;
        public boolean trinkets_support = false;
        public String charm_slot_name = "charm";
    }
    
    public static class Debug {
        public boolean log_totem_usage = true;
        public boolean log_config_loading = true;
        public boolean verbose_mode = false;
    }
}
