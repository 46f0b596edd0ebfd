// Part of the stand-in for the Minecraft server: the one flat world, "world": stone from y 0 to 63,
// air above and in the void below. Explosions, particles and effects are printed, not simulated.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class World {
    private final Server server;
    private final Map<Block, Material> changed = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    /** What this tick showed and set, counted for the line printed at its end. */
    private final Map<String, Integer> thisTick = new LinkedHashMap<>();
    /** Where each particle and effect type was shown, for a test to read. */
    public final Map<String, List<Location>> shown = new HashMap<>();
    private final Spigot spigot = new Spigot();

    World(Server server) {
        this.server = server;
    }

    public Server getServer() {
        return server;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0.5, 64, 0.5);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getType(int x, int y, int z) {
        return changed.getOrDefault(new Block(this, x, y, z), y >= 0 && y <= 63 ? Material.STONE : Material.AIR);
    }

    /** Sets a block; one that the plug-in sets is counted in the tick's line. */
    public void setType(int x, int y, int z, Material type, boolean byPlugin) {
        changed.put(new Block(this, x, y, z), type);
        if (byPlugin) {
            count("blocks " + type.name(), null);
        }
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public List<LivingEntity> getLivingEntities() {
        List<LivingEntity> living = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof LivingEntity) {
                living.add((LivingEntity) entity);
            }
        }
        return living;
    }

    public void addEntity(Entity entity, boolean announce) {
        entities.add(entity);
        if (announce) {
            server.print("spawned: " + entity + " at " + Server.format(entity.getLocation()));
        }
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public Entity spawnEntity(Location location, EntityType type) {
        // Every type other than an armor stand becomes a LivingEntity here, even one that is not a
        // living entity in Bukkit.
        return type == EntityType.ARMOR_STAND ? new ArmorStand(location) : new LivingEntity(type, location);
    }

    public Item dropItem(Location location, ItemStack item) {
        return new Item(location, item);
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        // The item drops at the exact location, whereas Bukkit's dropItemNaturally first moves it
        // by a small random offset.
        return dropItem(location, item);
    }

    public boolean createExplosion(Location location, float power) {
        server.print("explosion: power " + Server.format(power) + " at " + Server.format(location));
        // Always true, whereas Bukkit answers false when the explosion was cancelled.
        return true;
    }

    public void spawnParticle(Particle particle, Location location, int count) {
        // Counts one showing whatever count is given, where a real server sends that many
        // particles.
        count("particles " + particle.name(), location);
    }

    public Spigot spigot() {
        return spigot;
    }

    public class Spigot {
        public void playEffect(Location location, Effect effect, int id, int data, float offsetX, float offsetY, float offsetZ, float speed, int particleCount, int radius) {
            // Only the location and effect are recorded; the other arguments are ignored.
            count("effects " + effect.name(), location);
        }
    }

    private void count(String what, Location location) {
        thisTick.merge(what, 1, Integer::sum);
        if (location != null) {
            shown.computeIfAbsent(what.substring(what.indexOf(' ') + 1), k -> new ArrayList<>()).add(location.clone());
        }
    }

    /** Moves the dropped items, then prints what the tick showed and set. */
    void tick(long tick) {
        for (Entity entity : getEntities()) {
            if (entity instanceof Item && entity.hasGravity()) {
                Vector v = entity.getVelocity();
                v.setY(v.getY() - 0.04);
                Location at = entity.getLocation();
                double[] position = {at.getX(), at.getY(), at.getZ()};
                double[] speed = {v.getX(), v.getY(), v.getZ()};
                for (int axis = 0; axis < 3; axis++) {
                    double before = position[axis];
                    position[axis] += speed[axis];
                    if (getType((int) Math.floor(position[0]), (int) Math.floor(position[1]), (int) Math.floor(position[2])).isSolid()) {
                        // Stops at the face of the block it ran into.
                        position[axis] = speed[axis] < 0 ? Math.floor(before) : Math.ceil(before) - 0.001;
                        speed[axis] = 0;
                    }
                }
                at.setX(position[0]);
                at.setY(position[1]);
                at.setZ(position[2]);
                entity.teleport(at);
                entity.setVelocity(new Vector(speed[0], speed[1], speed[2]).multiply(0.98));
            }
        }
        if (!thisTick.isEmpty()) {
            StringBuilder line = new StringBuilder("tick " + tick + ":");
            for (String group : new String[] {"particles", "effects", "blocks"}) {
                String separator = line.indexOf(" ", 5) > 0 ? "; " + group : " " + group;
                for (Map.Entry<String, Integer> entry : thisTick.entrySet()) {
                    if (entry.getKey().startsWith(group)) {
                        line.append(separator).append(entry.getKey().substring(group.length())).append('\u00D7').append(entry.getValue());
                        separator = ",";
                    }
                }
            }
            thisTick.clear();
            server.print(line.toString());
        }
    }
}
