package objects;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.EulerAngle;

/**
 * Two invisible armor stands: the base that the rider sits on, and the gun, whose head pose
 * follows where the rider looks.
 */
public class MachineGun {

	private Block baseBlock;
	private ArmorStand base;
	private ArmorStand gun;
	private int taskID;
	private Player rider;
	private ItemStack[] inventory;
	private int ammo = 300;
	private boolean reloading = false;
	private float angle;
	private JavaPlugin plugin;
	
	// Constructors
	public MachineGun(Location location, JavaPlugin plugin) {
		this.plugin = plugin;
		// Initialize the original values
		baseBlock = location.getBlock();
		baseBlock.setType(Material.BARRIER);
		// Kept so that getYaw can turn the gun's yaw, which is relative to the base, back into a
		// world yaw.
		angle = location.getYaw();
		
		// Spawn the gun armor stand, moved one block in the direction the location faces
		Location loc = new Location(location.getWorld(), location.getBlockX() + 0.5, location.getBlockY(), location.getBlockZ() + 0.5, location.getYaw(), location.getPitch());

		// The direction is a unit vector built from yaw and pitch, so the stand moves one block
		// toward where the location faces. For example, yaw 0 and pitch 0 move it from z+0.5 to
		// z+1.5.
		loc.add(location.getDirection().normalize());
		// Y is set after the move, so any height change from the pitch is thrown away.
		loc.setY(location.getBlockY() - 0.6);
		gun = (ArmorStand) location.getWorld().spawnEntity(loc, EntityType.ARMOR_STAND);
		gun.setVisible(false);
		gun.setAI(false);
		gun.setInvulnerable(true);
		
		// Damage value 2 matches the hoe that setRider hands to the rider.
		ItemStack weapon = new ItemStack(Material.WOOD_HOE, 1, (short) 2);
		ItemMeta weaponMeta = weapon.getItemMeta();
		weaponMeta.setUnbreakable(true);
		weapon.setItemMeta(weaponMeta);
		gun.getEquipment().setHelmet(weapon);
		gun.setArms(true);
		
		ItemStack post = new ItemStack(Material.WOOD_HOE, 1, (short) 1);
		ItemMeta postMeta = post.getItemMeta();
		postMeta.setUnbreakable(true);
		post.setItemMeta(postMeta);
		gun.getEquipment().setItemInOffHand(post);
		
		gun.setGravity(false);
		gun.setSilent(true);
		gun.setInvulnerable(true);
		gun.setCustomNameVisible(false);
		gun.setBasePlate(false);
		gun.setCustomName(ChatColor.DARK_RED + "Machine Gun");
		
		// Create the armor stand that the player will be riding
		base = (ArmorStand) location.getWorld().spawnEntity(new Location(location.getWorld(), location.getBlockX() + 0.5, location.getBlockY() - 1.3, location.getBlockZ() + 0.5, location.getYaw(), location.getPitch()), EntityType.ARMOR_STAND);
		base.setVisible(false);
		base.setAI(false);
		base.setInvulnerable(true);
		base.getEquipment().setHelmet(new ItemStack(Material.IRON_BLOCK));
		base.setGravity(false);
		base.setSilent(true);
		base.setInvulnerable(true);
		base.setCustomNameVisible(true);
		base.setBasePlate(false);
		base.setCustomName(ChatColor.DARK_RED + "Machine Gun");
	}
	
	// Create the variables of the rotation of the gun
	private double x = 0;
	private double y = 0;
	
	public void setRider(Player player) {
		// Only the first rider is accepted. While someone rides, later calls do nothing.
		if (rider == null) {
			rider = player;
			base.addPassenger(rider);
	
			/* Remove and store their inventory, and give them the shooting hoe */
			inventory = player.getInventory().getContents();
			player.getInventory().clear();
			
			ItemStack itemStack = new ItemStack(Material.WOOD_HOE); itemStack.setDurability((short) 2);
			ItemMeta meta = itemStack.getItemMeta();
			meta.setUnbreakable(true);
			itemStack.setItemMeta(meta);
			// All nine hotbar slots hold the hoe, so the shooting hoe is in hand whichever slot is
			// selected.
			for (int i = 0; i < 9; i++) {
				player.getInventory().setItem(i, itemStack);
			}
			
			/* Create the task that will allow the player to turn the gun  */
			Bukkit.getScheduler().cancelTask(taskID);
			BukkitTask task = new BukkitRunnable() {
				@Override
				public void run() {
					
					// Store the rotation of the armorstand
					double yaw = base.getLocation().getYaw();
					double pitch = base.getLocation().getPitch();
					
					// If the rider is still on the base, allow the controlling of the armor stand
					if (base.getPassengers().contains(rider) && rider != null) {
						
						/* Check to see if the angle at which the player is turning their head is greater or less than  X   *
						 * degrees from the x- and y-angle the gun is currently set at  	         					     */
						
						// Check for the y-axis rotation (turning left and right). The turn is taken
						// between -180 and 180, so a rider at -170 over a base at 170 is 20 degrees off.
						double turn = ((rider.getLocation().getYaw() - yaw) % 360 + 540) % 360 - 180;
						if (Math.abs(turn) <= 80) {
							// y is relative to the base. A rider at 120 over a base at 90 gives 30
							// degrees, about 0.52 rad.
							y = Math.toRadians(turn);
						}
						
						// Check for the x-axis rotation (looking up and down)
						if (Math.abs(pitch - rider.getLocation().getPitch()) <= 40) {
							// The check compares with the base's pitch, but x takes the rider's
							// own pitch as it is.
							x = Math.toRadians(rider.getLocation().getPitch());
						}
						
						// Rotate the gun's position based off of the x- and y-axis rotations
						gun.setHeadPose(new EulerAngle(x, y, 0.0));
						
					} else {
						// Runs once the rider is off the base. It stops the timer, lifts the
						// player one block, and gives back the stored inventory.
						cancel();
						rider.teleport(rider.getLocation().clone().add(0, 1, 0));
						rider.getInventory().setContents(inventory);
						rider = null;
						inventory = null;
					}
				}
			}.runTaskTimer(plugin, 1, 1);
			// The id is kept so a later setRider or remove can cancel this task.
			taskID = task.getTaskId();
		}
	}
	
	/* Accessors */
	public int getAmmo() {
		return this.ammo;
	}
	
	/* Modifiers */
	public void setAmmo(int ammo) {
		this.ammo = ammo;
	}
	public void subtractAmmo(int ammo) {
		// No lower bound is applied here.
		this.ammo -= ammo;
	}
	public void addAmmo(int ammo) {
		this.ammo += ammo;
	}
	public boolean isReloading() {
		return reloading;
	}
	public void setReloading(boolean reloading) {
		this.reloading = reloading;
	}
	public boolean hasRider() {
		if (rider == null) {
			return false;
		}
		return true;
	}
	public ArmorStand getBase() {
		return base;
	}
	public ArmorStand getGun() {
		return gun;
	}
	public Block getBaseBlock() {
		return baseBlock;
	}
	public int getTaskID() {
		return taskID;
	}
	public Player getRider() {
		return rider;
	}
	public ItemStack[] getInventory() {
		return inventory;
	}
	/**
	 * This does not give back a rider's inventory. Only the task's else branch does that.
	 */
	public void remove() { // Removes both armor stands, stops the turning task and turns the base back to air
		gun.remove();
		base.remove();
		baseBlock.setType(Material.AIR);
		Bukkit.getScheduler().cancelTask(taskID);
	}
	
	// Converts the x- and y-rotations to degrees
	public float getPitch() {
		return (float) Math.toDegrees(x);
	}
	public float getYaw() {
		// Adds the spawn yaw back. A spawn yaw of 90 and y of 30 degrees gives 120.
		return (float) Math.toDegrees(y) + angle;
	}
	
}
