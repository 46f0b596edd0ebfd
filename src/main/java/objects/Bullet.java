package objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.SoundCategory;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * One bullet is one trace from the shooter's eyes. It flies in quarter-block steps, so it cannot
 * skip a body, and all that it does happens at once when it is spawned.
 */
public class Bullet {

    public static JavaPlugin plugin;
    /**
     * The sound a player hears when a bullet passes within 2 blocks without hitting them.
     */
    public static String nearMiss;
    /**
     * The entity types that bullets damage.
     */
    public static List<EntityType> possibleEntities;

    /**
     * How far each online player moved in the last tick, and where they stood then.
     */
    private static HashMap<Player, Double> speeds = new HashMap<>();
    private static HashMap<Player, Location> lastLocations = new HashMap<>();

    /**
     * Every tick, records each online player's speed: the distance moved since the tick before.
     */
    public static void speedClock() {
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    Location last = lastLocations.put(player, player.getLocation());
                    // Location.distance throws for locations in different worlds.
                    speeds.put(player, last == null || last.getWorld() != player.getWorld() ? 0 : last.distance(player.getLocation()));
                }
            }
        }.runTaskTimer(plugin, 1, 1);
    }

    /**
     * The spread is accuracy, times volatility while the shooter moves. The bullet stops at the
     * first solid block, at the end of its range, or at the first entity it damages unless
     * multishot lets it go through, hitting each entity once.
     */
    public static void spawn(Location from, Player shooter, float damage, float accuracy, float volatility, int range, Particle particle, Map.Entry<Integer, Integer> particleRange, int frequency, boolean multishot) {
        float spread = speeds.getOrDefault(shooter, 0D) > 0 ? accuracy * volatility : accuracy;
        Vector direction = from.getDirection();
        if (spread > 0) {
            ThreadLocalRandom random = ThreadLocalRandom.current();
            direction.add(new Vector(random.nextDouble(-spread, spread), random.nextDouble(-spread, spread), random.nextDouble(-spread, spread)));
        }
        Vector step = direction.normalize().clone().multiply(0.25);
        Location position = from.clone();
        List<LivingEntity> hit = new ArrayList<>();
        // Where the bullet first came within 2 blocks of each player's eyes.
        Map<Player, Location> passed = new LinkedHashMap<>();
        double travelled = 0;
        flight:
        while (travelled + 0.25 <= range) {
            position.add(step);
            travelled += 0.25;
            if (position.getBlock().getType().isSolid()) {
                break;
            }
            for (LivingEntity entity : from.getWorld().getLivingEntities()) {
                if (entity.equals(shooter) || hit.contains(entity)) {
                    continue;
                }
                Location body = entity.getLocation();
                if (possibleEntities.contains(entity.getType())
                        && Math.abs(position.getX() - body.getX()) <= entity.getWidth() / 2
                        && Math.abs(position.getZ() - body.getZ()) <= entity.getWidth() / 2
                        && position.getY() >= body.getY() && position.getY() <= body.getY() + entity.getHeight()) {
                    entity.damage(damage, shooter);
                    hit.add(entity);
                    if (!multishot) {
                        break flight;
                    }
                } else if (entity instanceof Player && !passed.containsKey(entity) && position.distance(entity.getEyeLocation()) <= 2) {
                    passed.put((Player) entity, position.clone());
                }
            }
        }
        for (Map.Entry<Player, Location> entry : passed.entrySet()) {
            if (!hit.contains(entry.getKey())) {
                entry.getKey().playSound(entry.getValue(), nearMiss, SoundCategory.VOICE, 1f, 1f);
            }
        }
        // The trail marks every frequency-th block of the particle range, as far as the bullet got.
        for (int block = particleRange.getKey(); block <= particleRange.getValue() && block <= travelled; block += frequency) {
            from.getWorld().spawnParticle(particle, from.clone().add(direction.clone().multiply(block)), 1);
        }
    }
}
