import enums.GrenadeType;

import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.ComponentBuilder;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

import variables.Grenades;

public class ActionBarUpdates {
	
	public static HashMap<Player, LocalTime> grenadeTimes = new HashMap<Player, LocalTime>();
	
	private static JavaPlugin plugin;
	
	/**
	 * Handles sending action bar messages for active grenades
	 * @param instance main plugin instance for other weapon methods
	 */
	public static void actionBar(JavaPlugin instance) {
		plugin = instance;
		Bukkit.getLogger().info("Action Bar Set!");
		// Repeats every 2 ticks after a 1-tick delay, so each held grenade's fuse display
		// refreshes 10 times a second.
		new BukkitRunnable() {
			@Override
			public void run() {
				// A copy is walked, so that a player dropped from tracking leaves the others their turn.
				for (Map.Entry<Player, LocalTime> entry : new HashMap<>(grenadeTimes).entrySet()) {
					Player p = entry.getKey();
					// Only grenades count, and a disc with no grenade's name is none.
					if (Grenades.getType(p.getInventory().getItemInMainHand()) != null) {
						// A fuse of 1 or less is dropped from tracking and gets no countdown.
						if ((int) Grenades.getType(p.getInventory().getItemInMainHand()).get(1) <= 1) {
							grenadeTimes.remove(p);
							continue;
						}
						ComponentBuilder build = new ComponentBuilder("Fuse: ").color(ChatColor.GRAY);
						// The fuse value is multiplied by 50 ms per tick and divided by 1000, e.g.
						// 60 gives 3.0 seconds.
						double total = (int) Grenades.getType(p.getInventory().getItemInMainHand()).get(1)*50/(1000D);
						double time = total - ChronoUnit.MILLIS.between(grenadeTimes.get(p), LocalTime.now())/1000D;
						// With under 0.1 s left, the grenade goes off in the player's hand.
						if (time < 0.1) {
							handExplosion(p);
							continue;
						}
						ChatColor c;
						// The colour follows the fraction left, e.g. with 3.0 s: red at 1.2 s or
						// less, yellow at 2.1 s or less, otherwise green.
						if (time <= total*.4) {
							c = ChatColor.RED;
						} else if (time <= total*.7) {
							c = ChatColor.YELLOW;
						} else {
							c = ChatColor.GREEN;
						}
						String str = String.valueOf(time); //trims value to 1 decimal point
						// This truncates rather than rounds, e.g. "2.38" shows as "2.3".
						build.append(str.substring(0, str.indexOf(".") + 2)).color(c);
		        		p.spigot().sendMessage(ChatMessageType.ACTION_BAR, build.create());
					}
				}
			}
		}.runTaskTimer(plugin, 1, 2);
	}
	
	/**
	 * Trigger explosion if hand-held
	 * @param p player holding active grenade
	 */
	private static void handExplosion(Player p) {
		// Removing the entry first stops the countdown for this player.
		grenadeTimes.remove(p);
		// The type is read before the stack shrinks, since the last grenade leaves the hand empty.
		GrenadeType type = (GrenadeType) Grenades.getType(p.getInventory().getItemInMainHand()).get(0);
		p.getInventory().getItemInMainHand().setAmount(p.getInventory().getItemInMainHand().getAmount() - 1);
		Grenades.effect(plugin, type, p.getLocation());
	}

}
