// Stand-in for Minecraft (not rebuilt here): something in the world with a position.
package net.minecraft.world.entity;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/**
 * Holds an entity's position, rotation and movement flags as plain fields; setting motion or fire
 * only prints, where Minecraft stores them on the entity.
 */
public class Entity {
    protected final ServerLevel level;
    protected UUID uuid = UUID.randomUUID();
    private Vec3 pos = new Vec3(0, 64, 0);
    /** Set when the motion must be sent to the client. */
    public boolean needsSync;
    public float xRot, yRot;
    public boolean sneaking, sprinting, inWater;

    public Entity(ServerLevel level) { this.level = level; }

    public Level level() { return level; }

    public UUID getUUID() { return uuid; }

    public Vec3 position() { return pos; }

    public void setPos(double x, double y, double z) { pos = new Vec3(x, y, z); }

    public double getX() { return pos.x; }

    public double getY() { return pos.y; }

    public double getZ() { return pos.z; }

    public BlockPos blockPosition() { return BlockPos.containing(pos.x, pos.y, pos.z); }

    public double distanceToSqr(Entity o) {
        double dx = pos.x - o.pos.x, dy = pos.y - o.pos.y, dz = pos.z - o.pos.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public void setDeltaMovement(double x, double y, double z) {
        level.getServer().print(String.format(Locale.ROOT, "[velocity] %s (%.2f, %.2f, %.2f)", this, x, y, z));
    }

    public void igniteForSeconds(float seconds) {
        level.getServer().print("[fire] " + this + " burns for " + seconds + " s");
    }

    public float getXRot() { return xRot; }

    public Vec2 getRotationVector() { return new Vec2(xRot, yRot); }

    public boolean isShiftKeyDown() { return sneaking; }

    public boolean isSprinting() { return sprinting; }

    public boolean isInWater() { return inWater; }
}
