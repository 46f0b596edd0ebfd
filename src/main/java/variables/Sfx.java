/*
 * Plays a grenade type's explosion sound to each player in the grenade's world within 100 blocks,
 * choosing the type name plus ".close" up to 20 blocks and ".far" beyond, with the sound placed
 * between the player and the blast.
 */
package variables;

import enums.GrenadeType;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;

public class Sfx {

    public static void explosionSound(Location location, GrenadeType type){
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Players in other worlds hear nothing, and Location.distance throws for them.
            if (player.getWorld() != location.getWorld()) {
                continue;
            }
            if (player.getLocation().distance(location) <= 20) {
                // The sound sits three quarters of the way from the blast to the player, (3p + l)
                // / 4 on each axis: a player at x 0 and a blast at x 8 hear it at x 2.
                Location position = new Location(location.getWorld(), ((player.getLocation().getX() + location.getX()) / 2 + player.getLocation().getX()) / 2,
                        ((player.getLocation().getY() + location.getY()) / 2 + player.getLocation().getY()) / 2,
                        ((player.getLocation().getZ() + location.getZ()) / 2 + player.getLocation().getZ()) / 2);
                player.playSound(position, type.toString()+".close", SoundCategory.VOICE, 1, 1);
            } else if (player.getLocation().distance(location) <= 100) {
                Location position = new Location(location.getWorld(), ((player.getLocation().getX() + location.getX()) / 2 + player.getLocation().getX()) / 2,
                        ((player.getLocation().getY() + location.getY()) / 2 + player.getLocation().getY()) / 2,
                        ((player.getLocation().getZ() + location.getZ()) / 2 + player.getLocation().getZ()) / 2);
                player.playSound(position,  type.toString()+".far", SoundCategory.VOICE, 1, 1);
            }
        }
    }
}
