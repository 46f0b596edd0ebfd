/*
 * Turns a named potato into a placed machine gun and routes player input to it. Eating the potato
 * builds a MachineGun, seats the eater, and registers the same object in two maps: one keyed by
 * its gun armor stand and one keyed by its barrier base block, so removing a gun must clear both.
 * Clicks either pick up or mount a free gun, or make the rider fire and reload. Hitting the stand
 * also reloads, and quitting or dying unseats the rider. mountGunBar must be started once to show
 * the rider's ammunition, and reload schedules its own timed tasks.
 */
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.TextComponent;

import objects.Bullet;
import objects.MachineGun;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.SoundCategory;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class Mounted implements Listener {
	
	// gun armor stand / spawned in gun object
	public static HashMap<LivingEntity, MachineGun> guns = new HashMap<>();
	// barrier base / gun object
	private static HashMap<Block, MachineGun> mounts = new HashMap<>();
	
	private static Location point;

	/**
	 * Handles spawning MG when consuming a potato marked 'Machine Gun'
	 * @param event player item consume event
	 */
	@EventHandler
	public void onEat(PlayerItemConsumeEvent event) {
		// The item must be a potato with a display name, and the name match ignores case, colour
		// code included.
		if (event.getItem().getType() == Material.POTATO_ITEM && event.getItem().hasItemMeta() && event.getItem().getItemMeta().hasDisplayName()) {
			if (event.getItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.DARK_RED + "Machine Gun")) {
				// Cancelling stops the normal eating, so the stack is reduced by hand below.
				event.setCancelled(true);
				// The potato is eaten from the off hand when the main hand holds none.
				boolean offHand = !event.getItem().isSimilar(event.getPlayer().getInventory().getItemInMainHand());
				// A stack of 3 is set to 2, while a single potato empties that hand.
				if (event.getItem().getAmount() > 1) {
					(offHand ? event.getPlayer().getInventory().getItemInOffHand() : event.getPlayer().getInventory().getItemInMainHand()).setAmount(event.getItem().getAmount() - 1);
				} else if (offHand) {
					event.getPlayer().getInventory().setItemInOffHand(new ItemStack(Material.AIR));
				} else {
					event.getPlayer().getInventory().setItemInMainHand(new ItemStack(Material.AIR));
				}
				// The gun is built at the player's feet and the eater becomes its first rider.
				MachineGun mg = new MachineGun(event.getPlayer().getLocation(), ThaneGuns.getProvidingPlugin(ThaneGuns.class));
				mg.setRider(event.getPlayer());
				// Both maps hold the same MachineGun, so every later lookup by block or by stand
				// reaches one shared object.
				mounts.put(mg.getBaseBlock(), mg);
				guns.put(mg.getGun(), mg);
			}		
		}
	}
	
	/**
	 * Prevent interaction with MG armor stands
	 * @param event
	 */
	@EventHandler
	public void onArmorStand(PlayerArmorStandManipulateEvent event) {
		// The constant is the receiver, so a stand with no custom name just fails the match.
		if ((ChatColor.DARK_RED + "Machine Gun").equalsIgnoreCase(event.getRightClicked().getCustomName())) {
			event.setCancelled(true);
		}
	}
	
	/**
	 * MG Interact behaviour 
	 * @param event
	 */
	@EventHandler
	public void onClick(PlayerInteractEvent event) {
		// A player counts as on a gun when they are among the passengers of any gun's base, which
		// is found by scanning every registered gun.
		boolean onGun = false;
		for (Map.Entry<LivingEntity, MachineGun> entry : guns.entrySet()) {
			if (entry.getValue().getBase().getPassengers().contains(event.getPlayer())) {
				onGun = true;
				break;
			}
		}
		if (!onGun) {
			if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
				if (event.getClickedBlock().getType() == Material.BARRIER) {
					// Only an unridden gun can be picked up. The mounts entry is still read on the
					// next lines to find its gun, so it is removed last.
					if (mounts.containsKey(event.getClickedBlock()) && !mounts.get(event.getClickedBlock()).hasRider()) {
						event.getClickedBlock().setType(Material.AIR);
						mounts.get(event.getClickedBlock()).remove();
						guns.remove(mounts.get(event.getClickedBlock()).getGun());
						mounts.remove(event.getClickedBlock());
						ItemStack mountItem = new ItemStack(Material.POTATO_ITEM);
						ItemMeta meta = mountItem.getItemMeta();
						meta.setDisplayName(ChatColor.DARK_RED + "Machine Gun");
						mountItem.setItemMeta(meta);
						// Picking up a gun gives back a fresh named potato that onEat will accept
						// again.
						event.getPlayer().getInventory().addItem(mountItem);
					}
				}
			} else if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
				if (event.getClickedBlock().getType() == Material.BARRIER) {
					// Right-clicking a free base seats the player, and an occupied gun ignores the
					// click.
					if (mounts.containsKey(event.getClickedBlock()) && !mounts.get(event.getClickedBlock()).hasRider()) {
						mounts.get(event.getClickedBlock()).setRider(event.getPlayer());
					}
				}
			}
		} else {
			if (event.getPlayer().isInsideVehicle() && event.getPlayer().getVehicle() instanceof LivingEntity) {
				// The rider's gun is found from the block half a block above the rider, which has
				// to be that gun's barrier base key.
				if (mounts.containsKey(event.getPlayer().getLocation().clone().add(0, 0.5, 0).getBlock())) {
					MachineGun m = mounts.get(event.getPlayer().getLocation().clone().add(0, 0.5, 0).getBlock());
					// Riders are compared by name, so only the gun's own rider can use it.
					if (m.getRider().getName().equals(event.getPlayer().getName())) {
						// Left clicks reload and right clicks fire.
						if (event.getAction() == Action.LEFT_CLICK_BLOCK || event.getAction() == Action.LEFT_CLICK_AIR) {
							reload(m);
						} else if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
							fire(m);
						}
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onHit(EntityDamageByEntityEvent event) {
		if (event.getDamager().getType() == EntityType.PLAYER) {
			// Damage from a player to a named gun stand is always cancelled, and a reload starts
			// only if the stand is a registered gun.
			if (event.getEntity() instanceof ArmorStand) {
				if ((ChatColor.DARK_RED + "Machine Gun").equalsIgnoreCase(event.getEntity().getCustomName())) {
					event.setCancelled(true);
					if (guns.containsKey(event.getEntity())) {
						reload(guns.get(event.getEntity()));
					}
				}
			}
		}
	}
	
	/**
	 * If the rider quits, remove them from the vehicle
	 * @param event
	 */
	@EventHandler
	public void onQuit(PlayerQuitEvent event) {
		// The loop stops at the first gun this player rides.
		for (Map.Entry<LivingEntity, MachineGun> mg : guns.entrySet()) {
			if (mg.getValue().getRider() != null && mg.getValue().getRider().getUniqueId().equals(event.getPlayer().getUniqueId())) {
				mg.getValue().setRider(null);
				break;
			}
		}
	}
	
	/**
	 * If the rider dies, remove them from the vehicle
	 * @param event
	 */
	@EventHandler
	public void onDeath(PlayerDeathEvent event) {
		for (Map.Entry<LivingEntity, MachineGun> mg : guns.entrySet()) {
			if (mg.getValue().getRider() != null && mg.getValue().getRider().getUniqueId().equals(event.getEntity().getUniqueId())) {
				mg.getValue().setRider(null);
				break;
			}
		}
	}
	
	/**
	 * Handles the ammunition action bar
	 */
	public static void mountGunBar() {
		// The task runs every tick after a one-tick delay, and each call to this method adds
		// another such timer.
		new BukkitRunnable() {
			@Override
			public void run() {
				for (Map.Entry<LivingEntity, MachineGun> entry : guns.entrySet()) {
					// Reloading guns are skipped so this bar does not overwrite the reload
					// progress bar.
					if (!entry.getValue().isReloading() && entry.getValue().hasRider()) {
						MachineGun mg = entry.getValue();
						ComponentBuilder build = new ComponentBuilder("Ammunition: ").color(net.md_5.bungee.api.ChatColor.GRAY);
						build.append(String.valueOf(mg.getAmmo()));
						// The colour follows the share of a full 300: 99 gives 0.33 and is red,
						// 100 gives about 0.333 and is yellow, and 250 is green.
						if ((double) mg.getAmmo()/300 <= .33) {
							build.color(net.md_5.bungee.api.ChatColor.RED);
						} else if ((double) mg.getAmmo()/300 <= .66){
							build.color(net.md_5.bungee.api.ChatColor.YELLOW);
						} else {
							build.color(net.md_5.bungee.api.ChatColor.GREEN);
						}
						
						build.append(" / ").color(net.md_5.bungee.api.ChatColor.DARK_GRAY);
						build.append("300").color(net.md_5.bungee.api.ChatColor.GRAY);
		        		mg.getRider().spigot().sendMessage(ChatMessageType.ACTION_BAR, build.create());
					}
				}
			}
		}.runTaskTimer(ThaneGuns.getProvidingPlugin(ThaneGuns.class), 1, 1);
	}
	
	/**
	 * Fires one bullet from the gun stand's eyes, where the model sits, along the rider's aim
	 * @param m mg object
	 */
	private static void fire(MachineGun m) {
		if (m.isReloading()) {
			return;
		}
		// The shot starts at the stand's eye height but uses the gun's stored yaw and pitch rather
		// than the stand's own facing.
		Location eyes = m.getGun().getEyeLocation();
		eyes.setYaw(m.getYaw());
		eyes.setPitch(m.getPitch());
		// The AK47's damage and accuracy, and what Config.getGun takes for the keys a gun leaves out
		Bullet.spawn(eyes, m.getRider(), 3, 0.04f, 1, 100, Particle.SPELL_INSTANT, new AbstractMap.SimpleEntry<>(2, 100), 8, false);
		// Firing the last round starts a reload at once.
		m.subtractAmmo(1);
		if (m.getAmmo() == 0) {
			reload(m);
		}
	}
	
	/**
	 * Recharge bar synced to reload timer
	 * @param m mg object
	 */
	private static void reload(MachineGun m) {
		// A gun that is already reloading keeps its one reload.
		if (m.isReloading()) {
			return;
		}
		// rTime is the reload length in ticks, split into ten progress steps.
		int rTime = 100;
		m.setReloading(true);
		// A gun that nobody rides reloads too, with no one to hear it.
		if (m.getRider() != null) {
			m.getRider().playSound(m.getGun().getLocation(), "mounts.m.reloadstart", SoundCategory.RECORDS, 1, 1);
		}
		// Eleven tasks are scheduled at delays of rTime/10*i+1: 1, 11, 21 and so on up to 101
		// ticks. Task i fills i of the ten blocks, so the first task shows an empty bar.
		for (int i = 0; i <= 10; i++) {
			int finalI = i;
			new BukkitRunnable() {
				@Override
				public void run() {
					// The bar is drawn only while the gun is still reloading and someone rides it.
					if (m.getRider() != null && m.isReloading()) {
						ComponentBuilder build = new ComponentBuilder("Reloading M249 ").color(net.md_5.bungee.api.ChatColor.YELLOW);
						for (int j = 1; j <= 10; j++) {
							if (j <= finalI) {
								build.append("\u2588").color(net.md_5.bungee.api.ChatColor.GREEN);
							} else {
								build.append("\u2588").color(net.md_5.bungee.api.ChatColor.GRAY);
							}
						}
						m.getRider().spigot().sendMessage(ChatMessageType.ACTION_BAR, build.create());
					}
					// Only the last task refills the ammunition to 300 and clears the reloading
					// flag. Until then, fire and reload both return early.
					if (finalI == 10) {
						m.setAmmo(300);
						m.setReloading(false);
						if (m.getRider() != null) {
							m.getRider().playSound(m.getGun().getLocation(), "mounts.m.reloadend", SoundCategory.RECORDS, 1, 1);
						}
						// clear the action bar shortly after reloading finishes
						new BukkitRunnable() {
							@Override
							public void run() {
								if (m.getRider() != null) {
									// An empty component replaces the full bar 10 ticks after the
									// reload ends.
									m.getRider().spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(""));
								}
							}
						}.runTaskLater(ThaneGuns.getProvidingPlugin(ThaneGuns.class), 10);
					}
				}
			}.runTaskLater(ThaneGuns.getProvidingPlugin(ThaneGuns.class), rTime/10*i+1);
		}
	}

}
