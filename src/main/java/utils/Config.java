/*
 * Writes default YAML files into the plugin's data folder and reads them back into game objects.
 * createConfigs runs first and writes guns.yml and effects.yml only when each is absent.
 * setEffects then copies effects.yml values into static fields on Bullet and Gun, and getGun
 * builds a Gun for a player from one guns.yml section. Every method resolves its path from the
 * static plugin, and each read reloads the file from disk, so edits to the files take effect on
 * the next call.
 */
package utils;

import java.io.File;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import objects.Bullet;
import objects.Gun;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Config {

	/**
	 * Must be assigned before any other member is used, because every file path here is built from
	 * its data folder; while it is null, each method throws NullPointerException.
	 */
	public static JavaPlugin plugin;
	
	/** This file will create the guns.yml if it cannot be found on the server  *
	 *  It will also copy the default configurations of all the guns that come   *
	 *  by default in the plugin.                          								  */
	
	// Resolved on use, since the plugin is only set after the class is loaded
	private static File getEffectsFile() {
		return new File(plugin.getDataFolder().getAbsolutePath() + "/effects.yml");
	}
	
	/* Method to create the other configs of the server */
	public static void createConfigs() {
		// The catch only prints the stack trace, so a failed folder or file write does not stop
		// the caller.
		try {
			// If the data folder does not exist, create it
			if (!plugin.getDataFolder().exists()) {
				plugin.getDataFolder().mkdirs();
			}
			
			// Create the guns.yml
			File gun = new File(plugin.getDataFolder().getAbsolutePath() + "/guns.yml");
			// An existing file is never rewritten, so server edits survive restarts, but new
			// default keys are not merged into an old file either.
			if (!gun.exists()) {
				createGunConfig(gun);
			}
			 
			// Create the effects.yml
			File effects = getEffectsFile();
			if (!effects.exists()) {
				createEffectConfig(effects);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void createGunConfig(File f) throws IOException {
		// The new file is empty, so loading it gives an empty configuration; nothing reaches disk
		// until the save at the end.
		f.createNewFile();
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(f);
		
		ConfigurationSection ak47 = yml.createSection("AK47");
		// Skins use the form material name, colon, durability; getGun turns "Diamond Hoe:1" into
		// DIAMOND_HOE with durability 1.
		ak47.set("skin", "Diamond Hoe:1");
		ak47.set("reload time", 40); // 2 seconds
		ak47.set("clip size", 30);
		ak47.set("ticks between shots", 2);
		ak47.set("damage per bullet", 3);
		ak47.set("accuracy", 0.04);
		ak47.set("volatility", 1.5);
		ak47.set("close shot sound", "ak.close");
		ak47.set("far shot sound", "ak.far");
		ak47.set("reload start sound", "ak.reloadstart");
		ak47.set("reload stop sound", "ak.reloadend");
		
		ConfigurationSection deagle = yml.createSection("Desert Eagle");
		deagle.set("skin", "Diamond Hoe:2");
		deagle.set("reload time", 30); // 1.5 seconds
		deagle.set("clip size", 6);
		deagle.set("ticks between shots", 10);
		deagle.set("damage per bullet", 6);
		deagle.set("accuracy", 0.04);
		deagle.set("volatility", 1.1);
		deagle.set("close shot sound", "deagle.close");
		deagle.set("far shot sound", "deagle.far");
		deagle.set("reload start sound", "deagle.reloadstart");
		deagle.set("reload stop sound", "deagle.reloadend");
		
		ConfigurationSection pumpAction = yml.createSection("Pump Action Shotgun");
		pumpAction.set("skin", "Diamond Hoe:3");
		// This section has "bullets per shot" and a single "reload sound" instead of start and
		// stop sounds; getGun reads that single sound as bullet-by-bullet loading.
		pumpAction.set("bullets per shot", 7);
		pumpAction.set("reload time", 40); // 2 seconds
		pumpAction.set("clip size", 8);
		pumpAction.set("ticks between shots", 20);
		pumpAction.set("damage per bullet", 12);
		pumpAction.set("accuracy", 0.07);
		pumpAction.set("volatility", 1.2);
		pumpAction.set("range", 25);
		pumpAction.set("close shot sound", "pump_action.close");
		pumpAction.set("far shot sound", "pump_action.far");
		pumpAction.set("reload sound", "pump_action.insertshell");
		// Stored in readable form, so SMOKE_LARGE is written as "smoke large"; getGun uppercases
		// it and restores the underscores.
		pumpAction.set("particle", Particle.SMOKE_LARGE.name().toLowerCase().replaceAll("_", " "));
		pumpAction.set("particle frequency", 1);
		// A two-item list that getGun reads as a start and end pair, here 2 and 8.
		pumpAction.set("particle range", new ArrayList<Integer>() {
			{
				add(2);
				add(8);
			}
		});
		
		ConfigurationSection awp = yml.createSection("AWP");
		awp.set("skin", "Diamond Hoe:4");
		awp.set("reload time", 50); // 2.5 seconds
		awp.set("clip size", 8);
		awp.set("ticks between shots", 20);
		awp.set("damage per bullet", 15);
		awp.set("accuracy", 0);
		awp.set("volatility", 1.2);
		awp.set("range", 300);
		awp.set("close shot sound", "awp.close");
		awp.set("far shot sound", "awp.far");
		awp.set("reload start sound", "awp.reloadstart");
		awp.set("reload stop sound", "awp.reloadend");
		awp.set("max zoom", 8);
		awp.set("multi-target shooting", true);
		
		ConfigurationSection uzi = yml.createSection("Uzi");
		uzi.set("skin", "Diamond Hoe:5");
		uzi.set("reload time", 40); // 2 seconds
		uzi.set("clip size", 30);
		uzi.set("ticks between shots", 1);
		uzi.set("damage per bullet", 2);
		uzi.set("accuracy", 0.07);
		uzi.set("volatility", 1.5);
		uzi.set("range", 50);
		uzi.set("close shot sound", "uzi.close");
		uzi.set("far shot sound", "uzi.far");
		uzi.set("reload start sound", "uzi.reloadstart");
		uzi.set("reload stop sound", "uzi.reloadend");
		
		ConfigurationSection usp = yml.createSection("USP");
		usp.set("skin", "Diamond Hoe:6");
		usp.set("reload time", 30); // 1.5 seconds
		usp.set("clip size", 10);
		usp.set("ticks between shots", 5);
		usp.set("damage per bullet", 5);
		usp.set("accuracy", 0.03);
		usp.set("volatility", 1.2);
		usp.set("close shot sound", "usp.close");
		usp.set("far shot sound", "usp.far");
		usp.set("reload start sound", "usp.reloadstart");
		usp.set("reload stop sound", "usp.reloadend");
		
		yml.save(f);
	}
	
	public static void createEffectConfig(File f) throws IOException {
		f.createNewFile();
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(f);
		
		yml.set("near miss", "effect.miss");
		yml.set("sniper zoom sound", "sniper.zoom");
		yml.set("grenade throw", "grenade.throw");
		yml.set("grenade bounce", "grenade.bounce");
		yml.set("grenade pinpull", "grenade.pinpull");
		// Entity names are stored lowercase, such as "player" and "zombie"; setEffects converts
		// them back to EntityType constants.
		yml.set("damageable entities", 
				new ArrayList<String>() {
					{	add(EntityType.PLAYER.name().toLowerCase());
						add(EntityType.ZOMBIE.name().toLowerCase());}});
		
		yml.save(f);
	}
	
	// Creates the default grenades config
	public static void createGrenadeConfig(File f) throws IOException {
		f.createNewFile();
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(f);
		
		ConfigurationSection frag = yml.createSection("Frag Grenade");
		frag.set("item", "record 3");
		frag.set("bounces", true);
		frag.set("fuse length", 100);
		frag.set("explosion", "frag.java");
		
		yml.save(f);
	}
	
	public static void setEffects() {
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(getEffectsFile());
		
		Bullet.nearMiss = yml.getString("near miss");
		List<EntityType> entityTypes = new ArrayList<>();
		// A single entry is checked for "all", which selects every EntityType whose isAlive is
		// true; any other single entry is converted like a list item.
		if (yml.getStringList("damageable entities").size() == 1) {
			String string = yml.getStringList("damageable entities").get(0);
			if (string.equalsIgnoreCase("all")) {
				for (EntityType type : EntityType.values()) {
					if (type.isAlive())
						entityTypes.add(type);
				}
			} else {
				// Normalizing turns "Iron Golem" into "IRON_GOLEM"; a name with no matching
				// constant makes valueOf throw IllegalArgumentException, which this method does
				// not catch.
				entityTypes.add(EntityType.valueOf(string.toUpperCase()
													.replaceAll(" ", "_")
													.replaceAll("__", "_")
													.replaceAll("_ ", "")
													.trim()));
			}
		} else {
			// With two or more entries, "all" is not special and is converted like any name; an
			// empty or missing list leaves possibleEntities empty.
			for (String string : yml.getStringList("damageable entities"))
				entityTypes.add(EntityType.valueOf(string.toUpperCase()
													.replaceAll(" ", "_")
													.replaceAll("__", "_")
													.replaceAll("_ ", "")
													.trim()));
		}
		Bullet.possibleEntities = entityTypes;
		Gun.zoomSound = yml.getString("sniper zoom sound");
	}
	/**
	 * Each of these getters reloads effects.yml on every call and returns null when the key is
	 * missing.
	 */
	public static String getPinpull() {
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(getEffectsFile());
		return yml.getString("grenade pinpull");
	}
	public static String getGrenadeThrow() {
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(getEffectsFile());
		return yml.getString("grenade throw");
	}
	public static String getGrenadeBounce() {
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(getEffectsFile());
		return yml.getString("grenade bounce");
	}
	
	// Returns the specified gun from the guns.yml
	public static Gun getGun(Player player, String type) {
		File file = new File(plugin.getDataFolder().getAbsolutePath() + "/guns.yml");
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
		
		// Names match case-insensitively and the first matching key wins; gun.getName() later
		// gives the key as written in the file.
		for (String key : yml.getKeys(false)) {
			if (key.equalsIgnoreCase(type)) {
				
				ConfigurationSection gun = yml.getConfigurationSection(key);
				
				Material material; short durability; // Get the skin
				// With a colon, the text before it is the material and the text after it is the
				// durability; without one, the durability is 0.
				if (gun.getString("skin").contains(":")) {
					material = Material.valueOf(	gun.getString("skin").substring(0, gun.getString("skin").indexOf(":"))
													.toUpperCase().replaceAll(" ", "_").replaceAll("__", "_").replaceAll("_ ", "")
													.trim());
					// A durability that is not a whole number in short range makes Short.valueOf
					// throw NumberFormatException.
					durability = Short.valueOf(		gun.getString("skin").substring(gun.getString("skin").indexOf(":") + 1)
													.trim());
				} else {
					material = Material.valueOf(	gun.getString("skin")
													.toUpperCase().replaceAll(" ", "_").replaceAll("__", "_").replaceAll("_ ", "")
													.trim());
					durability = 0;
				}
				
				// Optional keys fall back to defaults: 1 bullet per shot, volatility 1, range 100,
				// zoom 1, particle SPELL_INSTANT, frequency 8 and no multi-target shooting.
				int bulletsPerShot; if (gun.contains("bullets per shot")) bulletsPerShot = gun.getInt("bullets per shot"); else bulletsPerShot = 1;
				int reloadTime = gun.getInt("reload time");
				int clipSize = gun.getInt("clip size");
				int ticksBetweenShots = gun.getInt("ticks between shots");
				float damage = (float) gun.getDouble("damage per bullet");
				float accuracy = (float) gun.getDouble("accuracy");
				float volatility; if (gun.contains("volatility")) volatility = (float) gun.getDouble("volatility"); else volatility = 1f;
				int range; if (gun.contains("range")) range = gun.getInt("range"); else range = 100;
				String closeSound = gun.getString("close shot sound");
				String farSound = gun.getString("far shot sound");
				String reloadStartSound; String reloadEndSound; boolean bulletLoading;
				// The presence of "reload start sound" selects the start and stop sound pair;
				// otherwise "reload sound" serves as both and bulletLoading is set, as with the
				// pump action defaults.
				if (gun.contains("reload start sound")) {
					reloadStartSound = gun.getString("reload start sound");
					reloadEndSound = gun.getString("reload stop sound");
					bulletLoading = false;
				} else {
					reloadStartSound = gun.getString("reload sound");
					reloadEndSound = gun.getString("reload sound");
					bulletLoading = true;
				}
				int zoom; if (gun.contains("max zoom")) zoom = gun.getInt("max zoom"); else zoom = 1;
				
				Particle particle;
				if (gun.contains("particle")) {
					particle = Particle.valueOf(	gun.getString("particle")
													.toUpperCase().replaceAll(" ", "_").replaceAll("__", "_").replaceAll("_ ", "")
													.trim());
				} else {
					particle = Particle.SPELL_INSTANT;
				}
				
				Map.Entry<Integer, Integer> particleRange;
				if (gun.contains("particle range")) {
					// The list needs at least two items, or get(1) throws
					// IndexOutOfBoundsException; any items past the second are ignored.
					particleRange = new AbstractMap.SimpleEntry<Integer, Integer>(
							gun.getIntegerList("particle range").get(0), gun.getIntegerList("particle range").get(1));
				} else {
					// Without a configured range, particles span from 2 up to the gun's range, for
					// example 2 to 300 for the AWP defaults.
					particleRange = new AbstractMap.SimpleEntry<Integer, Integer>(2, range);
				}
				
				int frequency; if (gun.contains("particle frequency")) frequency = gun.getInt("particle frequency"); else frequency = 8;
				
				boolean multishot; if (gun.contains("multi-target shooting")) multishot = gun.getBoolean("multi-target shooting"); else multishot = false;
				
				return new Gun(	player, gun.getName(), material, durability, bulletsPerShot, reloadTime, clipSize, ticksBetweenShots,
								damage, accuracy, volatility, range, closeSound, farSound, reloadStartSound, 
								reloadEndSound, bulletLoading, zoom, particle, particleRange, frequency, multishot);
			}
		}
		
		// Returned when no section name matches the requested type.
		return null;
	}
}
