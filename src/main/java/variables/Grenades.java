/*
 * Builds grenade items, recognises them again by their material and coloured display name, and
 * plays out each grenade's effect at a location. getItem sets the unbreakable flag and the name
 * that getType later requires, and the type getType returns is what effect takes; the fuse and
 * bounce values are left for callers to use. effect schedules Bukkit tasks on the given plugin for
 * the timed grenades. Those tasks share lists of locations, some filling them and others reading
 * them. Frag and flash bang sounds are played through Sfx.
 */
package variables;

import enums.GrenadeType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.BlockIterator;

import utils.Curves;

public class Grenades {

    /**
     * Gives a stack of five unbreakable music discs, with the disc and red name chosen by the
     * upper-cased name, so "smoke" and "SMOKE" match alike. An unmatched name keeps the first disc
     * with no display name, which getType then rejects.
     */
    public static ItemStack getItem(String name) {
        ItemStack itemStack = new ItemStack(Material.RECORD_3);
        ItemMeta itemMeta = itemStack.getItemMeta();
        // getType requires this flag, so a plain disc of the same material and name is not taken
        // for a grenade.
        itemMeta.setUnbreakable(true);
        itemStack.setAmount(5);

        switch (name.toUpperCase()) {
            case "FRAG":
                itemStack.setType(Material.RECORD_3);
                itemMeta.setDisplayName(ChatColor.RED + "Frag Grenade");
                break;

            case "SMOKE":
                itemStack.setType(Material.RECORD_4);
                itemMeta.setDisplayName(ChatColor.RED + "Smoke Grenade");
                break;

            case "MOLOTOV":
                itemStack.setType(Material.RECORD_5);
                itemMeta.setDisplayName(ChatColor.RED + "Molotov");
                break;

            case "FLASH_BANG":
                itemStack.setType(Material.RECORD_6);
                itemMeta.setDisplayName(ChatColor.RED + "Flash Bang");
                break;

            case "TEAR_GAS":
                itemStack.setType(Material.RECORD_7);
                itemMeta.setDisplayName(ChatColor.RED + "Tear Gas");
                break;
        }
        // The meta is a copy, so the changes take effect only once it is written back here.
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    // Returns [type, fuse length, bounces] for a grenade item, or null if the item is not a grenade
    public static List<Object> getType(ItemStack itemStack) {
        GrenadeType type;
        int fuseTime;
        boolean bounciness;
        // Any material whose name contains RECORD passes this first test; the display name then
        // decides the type.
        if (itemStack.getType().toString().contains("RECORD")) {
            if (itemStack.hasItemMeta() && itemStack.getItemMeta().hasDisplayName() && itemStack.getItemMeta().isUnbreakable()) {
                List<Object> list = new ArrayList<>();
                // The first two characters are the colour code that ChatColor.RED puts before the
                // name in getItem, so stripping them and lower-casing leaves "frag grenade" and
                // the like.
                switch (itemStack.getItemMeta().getDisplayName().substring(2, itemStack.getItemMeta().getDisplayName().length()).toLowerCase()) {
                    case "frag grenade":
                        type = GrenadeType.FRAG;
                        fuseTime = 100;
                        bounciness = true;
                        break;

                    case "smoke grenade":
                        type = GrenadeType.SMOKE;
                        fuseTime = 60;
                        bounciness = true;
                        break;

                    case "molotov":
                        type = GrenadeType.MOLOTOV;
                        // The molotov gets the shortest fuse of all the types and is the only one
                        // that does not bounce.
                        fuseTime = 1;
                        bounciness = false;
                        break;

                    case "flash bang":
                        type = GrenadeType.FLASH_BANG;
                        fuseTime = 50;
                        bounciness = true;
                        break;

                    case "tear gas":
                        type = GrenadeType.TEAR_GAS;
                        fuseTime = 60;
                        bounciness = true;
                        break;

                    default:
                        return null;
                }
                list.add(type);
                list.add(fuseTime);
                list.add(bounciness);
                return list;
            } else return null;
        } else return null;
    }

    /**
     * The frag and flash bang act at once; smoke, molotov and tear gas keep working on tasks run
     * by plugin after this method returns.
     */
    public static void effect(JavaPlugin plugin, GrenadeType type, Location location) {
        switch (type) {
            case FRAG:
                location.getWorld().createExplosion(location, 4F);
                // The explosion sound comes from Sfx, so each player hears it by distance.
                Sfx.explosionSound(location, type);
                break;

            case SMOKE:
                // Filled by the shell tasks below and read by the repeating task; all of them run
                // on the server thread, so they share the list without locks.
                List<Location> smoke = new ArrayList<>();
                for (Player p : Bukkit.getOnlinePlayers()) {
                    p.playSound(location, "smoke.smoke", SoundCategory.VOICE, 1F, 1);
                }
                int sphericalRadius = 8;
                // Shell d is built after 2d ticks, so the cloud grows from radius 1 at tick 2 to
                // radius 8 at tick 16; only air blocks get smoke and are kept.
                for (int d = 1; d <= sphericalRadius; d++) {
                    int finalD = d;
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            List<Location> blocks = Curves.generateSphere(location, finalD, true);

                            for (Location loc : blocks) {
                                if (loc.getBlock().getType() == Material.AIR) {
                                    loc.getWorld().spigot().playEffect(loc, Effect.LARGE_SMOKE, 0, 0, 0.4f, 0.4f, 0.4f, 0.1f, 4, 15);
                                    smoke.add(loc);
                                }
                            }
                        }
                    }.runTaskLater(plugin, d * 2);
                }
                // Starts at tick 17, after the last shell at tick 16, and replays smoke on every
                // kept location each 5 ticks.
                BukkitTask task = new BukkitRunnable() {
                    @Override
                    public void run() {
                        for (Location location : smoke) {
                            location.getWorld().spigot().playEffect(location, Effect.LARGE_SMOKE, 0, 0, 0.4f, 0.4f, 0.4f, 0.1f, 4, 30);
                        }
                    }
                }.runTaskTimer(plugin, sphericalRadius * 2 + 1, 5);
                // Stops the repeating smoke at tick 108 (8 + 100), so it replays for about 91
                // ticks.
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        task.cancel();
                    }
                }.runTaskLater(plugin, sphericalRadius + 100);
                break;

            case MOLOTOV:
                List<Location> fire = new ArrayList<>();
                int radius = 8;
                // Ring i is set alight at tick 2i, for radii 1 to 8; only air becomes fire, so no
                // block is replaced, and each spot set is recorded for removal.
                for (int i = 1; i <= radius; i++) {
                    int finalI = i;
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            List<Location> locations = Curves.generateCircle(location, finalI, true);
                            for (Location loc : locations) {
                                if (loc.getBlock().getType() == Material.AIR) {
                                    loc.getBlock().setType(Material.FIRE);
                                    fire.add(loc);
                                }
                            }
                        }
                    }.runTaskLater(plugin, i * 2);
                }
                // Runs at tick 116 (100 + 8 * 2), 100 ticks after the last ring was lit.
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        for (Location loc : fire) {
                            // A spot that has been put out or built on is left as it is.
                            if (loc.getBlock().getType() == Material.FIRE) {
                                loc.getBlock().setType(Material.AIR);
                            }
                        }
                    }
                }.runTaskLater(plugin, 100 + radius * 2);
                break;

            case FLASH_BANG:
                Sfx.explosionSound(location, type);
                // The label lets an occluding block found in the inner walk skip straight to the
                // next player.
                loop:
                for (Player player : Bukkit.getOnlinePlayers()) {
                    // Players in other worlds are not reached, and Location.distance throws for them.
                    if (player.getWorld() != location.getWorld()) {
                        continue;
                    }
                    // Within 1.5 blocks the flash blinds for 300 ticks whichever way the player
                    // faces and whatever lies between.
                    if (player.getLocation().distance(location) < 1.5) {
                        player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 300, 0, false, false), true);
                        player.playSound(player.getEyeLocation(), "flashbang.earringlong", SoundCategory.VOICE, 1, 1);
                        continue;
                    } else if (player.getLocation().distance(location) < 50) {
                        // Aims the eye location at the grenade so the iterator walks the blocks
                        // along the line of sight.
                        BlockIterator iterator = new BlockIterator(player.getEyeLocation().setDirection(location.toVector().subtract(player.getEyeLocation().toVector())));
                        // The walk goes one block face a step, so the blocks before the grenade's
                        // own are as many as the steps between them on the three axes. The first
                        // occluding block among them spares this player.
                        int steps = Math.abs(location.getBlockX() - player.getEyeLocation().getBlockX()) + Math.abs(location.getBlockY() - player.getEyeLocation().getBlockY()) + Math.abs(location.getBlockZ() - player.getEyeLocation().getBlockZ());
                        for (int i = 0; i < steps; i++) {
                            if (iterator.next().getType().isOccluding()) {
                                continue loop;
                            }
                        }
                        // Angle in radians between the view direction and the line to the grenade:
                        // 0 when looking straight at it, up to pi when facing away.
                        float radian = location.toVector().subtract(player.getEyeLocation().toVector()).angle(player.getEyeLocation().getDirection());
                        // Only a player looking within 2 radians of the grenade is blinded; beyond
                        // that the flash does nothing.
                        if (radian < 2) {
                            // Blindness shortens as the look turns away: 300 ticks at 0 radians,
                            // 170 at 1, 53 at 1.9 (300 - 1.9 * 130).
                            player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, (int) (300 - radian * 130), 0, false, false), true);
                            // The ringing sound depends on distance: long under 5 blocks, normal
                            // under 10, short under 15, and none from 15 out to 50.
                            if (player.getLocation().distance(location) < 5) {
                                player.playSound(player.getEyeLocation(), "flashbang.earringlong", SoundCategory.VOICE, 10000000F, 1);
                            } else if (player.getLocation().distance(location) < 10) {
                                player.playSound(player.getEyeLocation(), "flashbang.earringnormal", SoundCategory.VOICE, 10000000F, 1);
                            } else if (player.getLocation().distance(location) < 15) {
                                player.playSound(player.getEyeLocation(), "flashbang.earringshort", SoundCategory.VOICE, 10000000F, 1);
                            }
                        }
                    }
                }
                break;

            case TEAR_GAS:
                // The sphere is computed once; every run of the task below draws from and tests
                // against this same list.
                List<Location> locations = Curves.generateSphere(location, 6, false);
                for (Player p : Bukkit.getOnlinePlayers()) {
                    p.playSound(location, "teargas.smoke", SoundCategory.VOICE, 1F, 1);
                }
                // Runs every 4 ticks from now until cancelled at tick 200, about 50 runs, each
                // spawning 100 particle bursts at random sphere locations.
                BukkitTask tearGas = new BukkitRunnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < 100; i++) {
                            location.getWorld().spawnParticle(Particle.PORTAL,
                                    locations.get(ThreadLocalRandom.current().nextInt(0, locations.size())), 10);
                        }
                        for (Player player : Bukkit.getOnlinePlayers()) {
                            // A player is gassed when the block at eye level is in the sphere
                            // list, matched by Location equality, and they have at most one active
                            // effect, so someone already carrying both gas effects is not given
                            // them again.
                            if (locations.contains(player.getEyeLocation().getBlock().getLocation()) && player.getActivePotionEffects().size() <= 1) {
                                player.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 200, 120, false, false), true);
                                player.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 200, 0, false, false), true);
                            }
                        }
                    }
                }.runTaskTimer(plugin, 0L, 4L);
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        tearGas.cancel();
                    }
                }.runTaskLater(plugin, 200L);
                break;

            default:
                break;
        }
    }
}
