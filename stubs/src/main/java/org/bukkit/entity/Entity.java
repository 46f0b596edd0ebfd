// Part of the stand-in for the Minecraft server: an entity of the world, with its id, position,
// velocity, passengers and flags.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {
    private final int id;
    private final EntityType type;
    private final UUID uuid = UUID.randomUUID();
    private Location location;
    private Vector velocity = new Vector();
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private String customName;
    private boolean gravity = true, dead;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location.clone();
        this.id = location.getWorld().getServer().nextEntityId();
        location.getWorld().addEntity(this, type != EntityType.PLAYER);
    }

    public EntityType getType() { return type; }
    public UUID getUniqueId() { return uuid; }
    public World getWorld() { return location.getWorld(); }
    public Location getLocation() { return location.clone(); }
    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }
    public boolean hasGravity() { return gravity; }
    public void setGravity(boolean gravity) { this.gravity = gravity; }
    public String getCustomName() { return customName; }
    public void setCustomName(String name) { customName = name; }
    /**
     * These three setters store nothing, so the name visibility, invulnerability and silence they
     * set in the game cannot be read back here.
     */
    public void setCustomNameVisible(boolean visible) { }
    public void setInvulnerable(boolean invulnerable) { }
    public void setSilent(boolean silent) { }
    public List<Entity> getPassengers() { return new ArrayList<>(passengers); }
    public Entity getVehicle() { return vehicle; }
    public boolean isInsideVehicle() { return vehicle != null; }

    /**
     * Always succeeds and keeps the vehicle and passengers, whereas the game refuses to teleport a
     * dead entity or one carrying passengers, and dismounts a rider first.
     */
    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    /** The passenger sits 1.13 above the vehicle. */
    public boolean addPassenger(Entity passenger) {
        passenger.leaveVehicle();
        passengers.add(passenger);
        passenger.vehicle = this;
        passenger.location = new Location(getWorld(), location.getX(), location.getY() + 1.13, location.getZ(), passenger.location.getYaw(), passenger.location.getPitch());
        passenger.announce("rides " + this);
        return true;
    }

    public boolean leaveVehicle() {
        if (vehicle == null) {
            return false;
        }
        vehicle.passengers.remove(this);
        vehicle = null;
        announce("gets off");
        return true;
    }

    void announce(String what) {
    }

    public boolean isDead() {
        return dead;
    }

    public void remove() {
        if (!dead) {
            dead = true;
            for (Entity passenger : getPassengers()) {
                passenger.leaveVehicle();
            }
            getWorld().removeEntity(this);
            getWorld().getServer().print("removed: " + this);
        }
    }

    public double getWidth() {
        return type == EntityType.DROPPED_ITEM ? 0.25 : type == EntityType.ARMOR_STAND ? 0.5 : 0.6;
    }

    public double getHeight() {
        return type == EntityType.DROPPED_ITEM ? 0.25 : type == EntityType.ARMOR_STAND ? 1.975 : type == EntityType.ZOMBIE ? 1.95 : 1.8;
    }

    /** Whether the point lies in this entity's body. */
    public boolean contains(Location point) {
        return Math.abs(point.getX() - location.getX()) <= getWidth() / 2 && Math.abs(point.getZ() - location.getZ()) <= getWidth() / 2
            && point.getY() >= location.getY() && point.getY() <= location.getY() + getHeight();
    }

    @Override
    public String toString() {
        return type.name() + "#" + id;
    }
}
