package utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

/**
 * Shapes of blocks around a center, as block locations: whole coordinates in the center's world,
 * yaw and pitch 0, so that they equal Block.getLocation().
 */
public class Curves {
	
	// The blocks within radius of the center's block; hollow keeps only the shell, those more than radius - 1 away
	public static List<Location> generateSphere(Location center, int radius, boolean hollow) {
		List<Location> blocks = new ArrayList<>();
		for (int x = -radius; x <= radius; x++) {
			for (int y = -radius; y <= radius; y++) {
				for (int z = -radius; z <= radius; z++) {
					int distance = x * x + y * y + z * z;
					if (distance <= radius * radius && (!hollow || distance > (radius - 1) * (radius - 1))) {
						blocks.add(new Location(center.getWorld(), center.getBlockX() + x, center.getBlockY() + y, center.getBlockZ() + z));
					}
				}
			}
		}
		return blocks;
	}
	
	// The same in the horizontal plane at the center's block height: a ring when hollow, else a disc
	public static List<Location> generateCircle(Location center, int radius, boolean hollow) {
		List<Location> blocks = new ArrayList<>();
		for (int x = -radius; x <= radius; x++) {
			for (int z = -radius; z <= radius; z++) {
				int distance = x * x + z * z;
				if (distance <= radius * radius && (!hollow || distance > (radius - 1) * (radius - 1))) {
					blocks.add(new Location(center.getWorld(), center.getBlockX() + x, center.getBlockY(), center.getBlockZ() + z));
				}
			}
		}
		return blocks;
	}
}
