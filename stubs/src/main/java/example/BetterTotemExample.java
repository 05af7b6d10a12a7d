// The start: does the host's part on the stand-in game (stubs/). It starts the game, which starts the
// loader and so the mod, then deals lethal damage to a player whose only totem is in the inventory.
package example;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class BetterTotemExample {
    public static void main(String[] args) throws ReflectiveOperationException {
        Main.main(args);

        ServerLevel level = new ServerLevel(Level.OVERWORLD, -64);
        ServerPlayer player = new ServerPlayer(level, "Steve");
        player.setPos(0.5, 64, 0.5);
        player.getInventory().setItem(9, new ItemStack(Items.TOTEM_OF_UNDYING, 1));
        Monster zombie = new Monster(level) {
        };
        zombie.setPos(3.5, 64, 0.5);
        level.addFreshEntity(player);
        level.addFreshEntity(zombie);
        BlockPos overhead = new BlockPos(0, 66, 0);
        level.setBlockAndUpdate(overhead, Blocks.SAND.defaultBlockState());

        player.hurtServer(level, new DamageSource(new Holder<>(DamageTypes.GENERIC, new DamageType("generic"))), 100);

        int totems = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            totems += stack.is(Items.TOTEM_OF_UNDYING) ? stack.getCount() : 0;
        }
        System.out.println("alive: " + !player.isDeadOrDying());
        System.out.println("health: " + player.getHealth());
        System.out.println("active effects: " + player.getActiveEffects());
        System.out.println("totems left: " + totems);
        System.out.println("monster motion: " + zombie.getDeltaMovement());
        System.out.println("block overhead: " + BuiltInRegistries.BLOCK.getKey(level.getBlockState(overhead).getBlock()));
    }
}
