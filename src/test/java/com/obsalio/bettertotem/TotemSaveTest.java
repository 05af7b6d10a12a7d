/*
 * Tests the totem rules end to end: each test builds a world, hands out totems, deals 100 damage
 * through hurtServer, then checks health, effects, stacks, motion, blocks and messages.
 * startTheGame deletes the settings file before starting the game, so each test begins from
 * freshly written defaults. It then clears every cooldown and spawns the player at the centre of
 * block 0,64,0. Tests change settings by writing into the object getConfig returns, so a change
 * made midway applies to every save after it. The level's entityEvents list records entity events
 * by entity and id, and the tests count id 35 there.
 */
package com.obsalio.bettertotem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obsalio.bettertotem.config.ConfigManager;
import com.obsalio.bettertotem.config.TotemConfig;
import com.obsalio.bettertotem.util.CooldownManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Every save runs from the stand-in game's hurtServer through the woven LivingEntityMixin. */
class TotemSaveTest {
    /**
     * The two sources differ in their type key and in the name given to DamageType; the blacklist
     * test matches "outOfWorld" in damage_sources.
     */
    private static final DamageSource GENERIC = new DamageSource(new Holder<>(DamageTypes.GENERIC, new DamageType("generic")));
    private static final DamageSource VOID = new DamageSource(new Holder<>(DamageTypes.FELL_OUT_OF_WORLD, new DamageType("outOfWorld")));

    private final ServerLevel level = new ServerLevel(Level.OVERWORLD, -64);
    private ServerPlayer player;
    private TotemConfig config;

    @BeforeEach
    void startTheGame() throws Exception {
        // The start writes a new file and loads it, which replaces the settings object. So
        // getConfig has to be read after Main.main, or config would still hold the previous test's
        // changes.
        Files.deleteIfExists(Path.of("config", "bettertotem_config.json"));
        Main.main(new String[0]);
        config = ConfigManager.getConfig();
        CooldownManager.clearAllCooldowns();
        player = spawn(new ServerPlayer(level, "Steve"), 0.5, 64, 0.5);
    }

    /**
     * Positions the entity and adds it to its own level. It returns the same entity, so a test can
     * create, place and keep it in one expression.
     */
    private static <T extends Entity> T spawn(T entity, double x, double y, double z) {
        entity.setPos(x, y, z);
        entity.level().addFreshEntity(entity);
        return entity;
    }

    private static ItemStack totems(int count) {
        return new ItemStack(Items.TOTEM_OF_UNDYING, count);
    }

    /**
     * 100 damage is more than the 20 health restore_to_max gives, so only a save keeps the entity
     * alive. The outcome is read from isDeadOrDying after hurtServer returns.
     */
    private static boolean survives(LivingEntity entity, DamageSource source) {
        entity.hurtServer((ServerLevel) entity.level(), source, 100);
        return !entity.isDeadOrDying();
    }

    /**
     * Positions are compared by their printed forms, the same way the motion checks compare Vec3
     * values.
     */
    private static void assertAt(Entity entity, double x, double y, double z) {
        assertEquals(new Vec3(x, y, z).toString(), new Vec3(entity.getX(), entity.getY(), entity.getZ()).toString());
    }

    @Test
    void startSavesAPlayerWhoseOnlyTotemIsInTheInventory() {
        ItemStack totem = totems(1);
        player.getInventory().setItem(9, totem);

        // With the defaults, the save leaves 4 health and regeneration of 900 ticks (45 s at 20
        // ticks a second) at amplifier 1, plus resistance, absorption and speed. The one-item
        // stack is shrunk to empty in place, which is why the test keeps a reference to it.
        assertTrue(survives(player, GENERIC));
        assertEquals(4f, player.getHealth());
        MobEffectInstance regeneration = player.getEffect(MobEffects.REGENERATION);
        assertEquals(900, regeneration.getDuration());
        assertEquals(1, regeneration.getAmplifier());
        assertTrue(player.hasEffect(MobEffects.RESISTANCE) && player.hasEffect(MobEffects.ABSORPTION) && player.hasEffect(MobEffects.SPEED));
        assertTrue(totem.isEmpty());
    }

    @Test
    void othersAndADisabledModGetTheVanillaRule() {
        Monster zombie = spawn(new Monster(level) {
        }, 3, 64, 3);
        zombie.setItemSlot(EquipmentSlot.MAINHAND, totems(1));
        // The zombie, not a player, gets the vanilla outcome: 1 health and none of the mod's
        // effects.
        assertTrue(survives(zombie, GENERIC));
        assertEquals(1f, zombie.getHealth());

        config.enabled = false;
        player.setItemSlot(EquipmentSlot.OFFHAND, totems(1));
        player.getInventory().setItem(9, totems(1));
        assertTrue(survives(player, GENERIC));
        assertEquals(1f, player.getHealth());
        assertFalse(player.hasEffect(MobEffects.REGENERATION));
        // The offhand totem was used up. With the mod off, the totem in slot 9 is never looked at,
        // so this hit kills.
        assertFalse(survives(player, GENERIC));
    }

    @Test
    void totemLookupAndUseFollowTheTotemSettings() {
        ItemStack offhand = totems(1);
        ItemStack slot2 = totems(1);
        ItemStack slot7 = totems(1);
        player.setItemSlot(EquipmentSlot.OFFHAND, offhand);
        player.getInventory().setItem(7, slot7);
        // Slot 2 is filled after slot 7, so the order of the saves below shows the search goes
        // offhand first, then by slot number, not by when a stack was put in.
        player.getInventory().setItem(2, slot2);

        assertTrue(survives(player, GENERIC));
        assertTrue(offhand.isEmpty());
        assertTrue(survives(player, GENERIC));
        assertTrue(slot2.isEmpty());
        config.totem_settings.consume_on_use = false;
        assertTrue(survives(player, GENERIC));
        assertEquals(1, slot7.getCount());
        // Three saves send event 35 three times, including the one that consumed nothing.
        assertEquals(3, Collections.frequency(level.entityEvents, Map.entry(player, (byte) 35)));
        config.totem_settings.use_from_inventory = false;
        // Only slot 7 still holds a totem, and inventory lookup is now off, so nothing saves the
        // player.
        assertFalse(survives(player, GENERIC));

        // With use_from_offhand off as well, an offhand totem gets the vanilla rule.
        config.totem_settings.use_from_offhand = false;
        ServerPlayer holder = spawn(new ServerPlayer(level, "Alex"), 0.5, 64, 0.5);
        holder.setItemSlot(EquipmentSlot.OFFHAND, totems(1));
        assertTrue(survives(holder, GENERIC));
        assertEquals(1f, holder.getHealth());
        assertFalse(holder.hasEffect(MobEffects.REGENERATION));

        // keeper shows that a save without the vanilla animation still consumes the totem and
        // applies the mod's health.
        config.totem_settings.consume_on_use = true;
        config.totem_settings.use_from_inventory = true;
        config.totem_settings.show_vanilla_animation = false;
        ServerPlayer keeper = spawn(new ServerPlayer(level, "Kai"), 0.5, 64, 0.5);
        ItemStack kept = totems(1);
        keeper.getInventory().setItem(0, kept);
        assertTrue(survives(keeper, GENERIC));
        assertEquals(4f, keeper.getHealth());
        assertTrue(kept.isEmpty());
        assertFalse(level.entityEvents.contains(Map.entry(keeper, (byte) 35)));

        // With lookup back on, a player holding no totem at all still dies.
        assertFalse(survives(spawn(new ServerPlayer(level, "Sam"), 0.5, 64, 0.5), GENERIC));
    }

    @Test
    void healthAndEffectsFollowTheirSettingsAndConditions() {
        player.getInventory().setItem(9, totems(1));
        player.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0, false, false));
        // Burning and lowered air are the conditions here. This player gets fire resistance and
        // water breathing; dry below, with neither, gets none.
        player.setRemainingFireTicks(100);
        player.setAirSupply(100);
        config.health.restore_to_max = true;
        // Seconds become ticks at 20 a second: 3 s gives the 60 ticks asserted below.
        config.effects.resistance.duration_seconds = 3;
        config.effects.resistance.amplifier = 2;
        config.effects.speed.enabled = false;
        config.effects.levitation.enabled = true;

        assertTrue(survives(player, GENERIC));
        assertEquals(20f, player.getHealth());
        assertFalse(player.hasEffect(MobEffects.POISON));
        assertFalse(player.hasEffect(MobEffects.SPEED));
        assertEquals(60, player.getEffect(MobEffects.RESISTANCE).getDuration());
        assertEquals(2, player.getEffect(MobEffects.RESISTANCE).getAmplifier());
        assertTrue(player.hasEffect(MobEffects.FIRE_RESISTANCE) && player.hasEffect(MobEffects.WATER_BREATHING));
        // Levitation keeps its default length, 800 ticks (40 s), and the save sets an upward
        // motion of 0.2.
        assertEquals(800, player.getEffect(MobEffects.LEVITATION).getDuration());
        assertEquals(0.2, player.getDeltaMovement().y);

        ServerPlayer dry = spawn(new ServerPlayer(level, "Alex"), 0.5, 64, 0.5);
        dry.getInventory().setItem(9, totems(1));
        assertTrue(survives(dry, GENERIC));
        assertFalse(dry.hasEffect(MobEffects.FIRE_RESISTANCE) || dry.hasEffect(MobEffects.WATER_BREATHING));
    }

    @Test
    void aPlayerOnCooldownIsNotSavedAndIsToldTheSecondsLeft() {
        config.cooldown.enabled = true;
        ItemStack stack = totems(2);
        player.getInventory().setItem(9, stack);

        assertTrue(survives(player, GENERIC));
        // The second hit falls inside the cooldown, so the player dies without consuming the
        // second totem.
        assertFalse(survives(player, GENERIC));
        assertEquals(1, stack.getCount());
        // {time} in the default cooldown_message is replaced by the seconds left: 60, the default
        // duration_seconds.
        assertEquals("§cTotem on cooldown: 60s remaining", player.receivedMessages.get(0).getString());
        assertEquals(60, CooldownManager.getRemainingCooldown(player));
        CooldownManager.removeCooldown(player);
        assertEquals(0, CooldownManager.getRemainingCooldown(player));

        // other is never added to the level: cooldowns work on any player, and clearAllCooldowns
        // removes this one too.
        ServerPlayer other = new ServerPlayer(level, "Alex");
        CooldownManager.startCooldown(other);
        CooldownManager.clearAllCooldowns();
        assertEquals(0, CooldownManager.getRemainingCooldown(other));
    }

    @Test
    void cooldownSecondsRoundUpAtWholeSeconds() {
        config.cooldown.enabled = true;
        config.cooldown.duration_seconds = 2;
        // Right after a start a little under 2 s remain, yet the result must read 2, not 1, so the
        // seconds round up. Twenty repeats check that this holds wherever the clock falls.
        for (int i = 0; i < 20; i++) {
            CooldownManager.startCooldown(player);
            assertFalse(CooldownManager.canUseTotem(player));
            assertEquals(2, CooldownManager.getRemainingCooldown(player));
        }
        // allMatch passes on an empty list, so this checks only the wording of any messages that
        // were sent.
        assertTrue(player.receivedMessages.stream().allMatch(message -> message.getString().contains(" 2s ")));
    }

    @Test
    void knockbackPushesTheEntitiesInRangeThatItTargets() {
        player.getInventory().setItem(9, totems(3));
        Monster near = spawn(new Monster(level) {
        }, 2.5, 64, 0.5);
        Monster far = spawn(new Monster(level) {
        }, 10.5, 64, 0.5);
        LivingEntity animal = spawn(new LivingEntity(level) {
        }, 0.5, 64, 2.5);
        ServerPlayer other = spawn(new ServerPlayer(level, "Alex"), -1.5, 64, 0.5);

        assertTrue(survives(player, GENERIC));
        // near sits 2 blocks east of the player, so its push is 1.8 along +x plus 0.5 upward.
        // animal, 2 blocks south, later gets the same push along +z, and other, 2 blocks west,
        // gets it along -x.
        assertEquals(new Vec3(1.8, 0.5, 0).toString(), near.getDeltaMovement().toString());
        assertTrue(near.hurtMarked);
        // far, 10 blocks away, is out of range, and the default target rule skips animal.
        // Untouched motion stays the very ZERO instance.
        assertSame(Vec3.ZERO, far.getDeltaMovement());
        assertSame(Vec3.ZERO, animal.getDeltaMovement());

        config.knockback.target_hostiles_only = false;
        assertTrue(survives(player, GENERIC));
        assertEquals(new Vec3(0, 0.5, 1.8).toString(), animal.getDeltaMovement().toString());
        // Players stay exempt until apply_to_players is set, even with every kind of entity
        // targeted.
        assertSame(Vec3.ZERO, other.getDeltaMovement());

        config.knockback.apply_to_players = true;
        assertTrue(survives(player, GENERIC));
        assertEquals(new Vec3(-1.8, 0.5, 0).toString(), other.getDeltaMovement().toString());
    }

    @Test
    void voidDamageLandsThePlayerOnSafeGround() {
        player.getInventory().setItem(9, totems(3));
        level.setBlockAndUpdate(new BlockPos(0, -40, 0), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(0, -60, 0), Blocks.STONE.defaultBlockState());
        player.setPos(0.5, -100, 0.5);
        player.setDeltaMovement(0, -3, 0);

        assertTrue(survives(player, GENERIC));
        // Generic damage saves in place; only void damage moves the player.
        assertAt(player, 0.5, -100, 0.5);
        assertTrue(survives(player, VOID));
        // The player lands above the lowest stone in its column. With stone at -60 and -40 it
        // stands at -59; once stone is added at -63, it stands at -62. Fall speed is cleared and
        // slow falling is added.
        assertAt(player, 0.5, -59, 0.5);
        assertEquals(Vec3.ZERO.toString(), player.getDeltaMovement().toString());
        assertTrue(player.hasEffect(MobEffects.SLOW_FALLING));
        level.setBlockAndUpdate(new BlockPos(0, -63, 0), Blocks.STONE.defaultBlockState());
        player.setPos(0.5, -200, 0.5);
        assertTrue(survives(player, VOID));
        assertAt(player, 0.5, -62, 0.5);

        ServerLevel end = new ServerLevel(Level.END, 0);
        end.setBlockAndUpdate(new BlockPos(3, 60, 0), Blocks.STONE.defaultBlockState());
        ServerPlayer inEnd = spawn(new ServerPlayer(end, "Alex"), 0.5, -10, 0.5);
        inEnd.getInventory().setItem(9, totems(1));
        assertTrue(survives(inEnd, VOID));
        // No stone lies in the player's own column, so the landing spot is found in a nearby
        // column, on top of the stone at 3,60,0.
        assertAt(inEnd, 3.5, 61, 0.5);

        ServerPlayer lost = spawn(new ServerPlayer(new ServerLevel(Level.END, 0), "Sam"), 0.5, -10, 0.5);
        lost.getInventory().setItem(9, totems(1));
        assertTrue(survives(lost, VOID));
        // In an End with no blocks at all, the player is placed at y 100 above its own x and z.
        assertAt(lost, 0.5, 100, 0.5);
    }

    @Test
    void dangerousBlocksAboveThePlayerAreBroken() {
        player.getInventory().setItem(9, totems(1));
        // Reach is counted from the player's block 0,64,0. Up to y 74 and one block sideways
        // count; y 75 or two blocks out do not, and 1,74,-1 is the far corner that still breaks.
        BlockPos[] inReach = {new BlockPos(0, 65, 0), new BlockPos(1, 74, -1)};
        BlockPos[] outOfReach = {new BlockPos(0, 75, 0), new BlockPos(2, 66, 0)};
        for (BlockPos pos : inReach) {
            level.setBlockAndUpdate(pos, Blocks.SAND.defaultBlockState());
        }
        for (BlockPos pos : outOfReach) {
            level.setBlockAndUpdate(pos, Blocks.SAND.defaultBlockState());
        }
        // Stone right above the lower sand stays, so only some kinds of block, sand among them,
        // are broken.
        level.setBlockAndUpdate(new BlockPos(0, 66, 0), Blocks.STONE.defaultBlockState());

        assertTrue(survives(player, GENERIC));
        for (BlockPos pos : inReach) {
            assertTrue(level.getBlockState(pos).isAir());
        }
        for (BlockPos pos : outOfReach) {
            assertSame(Blocks.SAND, level.getBlockState(pos).getBlock());
        }
        assertSame(Blocks.STONE, level.getBlockState(new BlockPos(0, 66, 0)).getBlock());
    }

    @Test
    void blacklistedDimensionsAndDamageSourcesGetTheVanillaRule() {
        // The lists are filled while the blacklist is still off, and the first Nether save shows
        // they have no effect until it is turned on.
        config.blacklist.dimensions.add("minecraft:the_nether");
        config.blacklist.damage_sources.add("outOfWorld");
        ServerPlayer inNether = spawn(new ServerPlayer(new ServerLevel(Level.NETHER, 0), "Alex"), 0.5, 64, 0.5);
        inNether.getInventory().setItem(9, totems(2));
        assertTrue(survives(inNether, GENERIC));

        config.blacklist.enabled = true;
        // The stack had 2, so a totem is still there when the blacklist makes this hit fatal.
        assertFalse(survives(inNether, GENERIC));

        player.getInventory().setItem(9, totems(1));
        player.setItemSlot(EquipmentSlot.OFFHAND, totems(1));
        // Void damage is blacklisted, so the offhand totem saves by the vanilla rule at 1 health.
        // The totem in slot 9 stays for the generic hit, which the mod saves at 4.
        assertTrue(survives(player, VOID));
        assertEquals(1f, player.getHealth());
        assertTrue(survives(player, GENERIC));
        assertEquals(4f, player.getHealth());
    }
}
