// Stand-in for the game's Entity (no registry here serves the game): position, box, motion, fire and air.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    /**
     * Every entity here gets the same 0.6 by 1.8 box, unlike the game, where the size comes from
     * the entity's type.
     */
    private static final double WIDTH = 0.6;
    private static final double HEIGHT = 1.8;

    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.ZERO;
    public boolean hurtMarked;
    private int remainingFireTicks;
    private int airSupply = getMaxAirSupply();

    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public AABB getBoundingBox() {
        return new AABB(x - WIDTH / 2, y, z - WIDTH / 2, x + WIDTH / 2, y + HEIGHT, z + WIDTH / 2);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.x + x, deltaMovement.y + y, deltaMovement.z + z);
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    public int getAirSupply() {
        return airSupply;
    }

    public void setAirSupply(int air) {
        airSupply = air;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    /**
     * Only the block at the feet counts here, whereas the game tracks fluid height over the whole
     * box.
     */
    public boolean isInWater() {
        return blockAt(y) == Blocks.WATER;
    }

    public boolean isUnderWater() {
        return blockAt(y + HEIGHT * 0.85) == Blocks.WATER;
    }

    public boolean isInLava() {
        return blockAt(y) == Blocks.LAVA;
    }

    private Block blockAt(double height) {
        return level.getBlockState(BlockPos.containing(x, height, z)).getBlock();
    }
}
