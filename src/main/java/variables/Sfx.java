package variables;

import enums.GrenadeType;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;

public class Sfx {

    /**
     * Players within 20 blocks hear the ".close" sound, those within 100 the ".far" one; farther
     * players hear nothing.
     */
    public static void explosionSound(Location location, GrenadeType type){
        for (Player play : Bukkit.getOnlinePlayers()) {
            // Players in other worlds hear nothing, and Location.distance throws for them.
            if (play.getWorld() != location.getWorld()) {
                continue;
            }
            if (play.getLocation().distance(location) <= 20) {
                // The sound plays a quarter of the way from the player toward the blast: player x
                // 0, blast x 20 gives ((0+20)/2+0)/2 = 5.
                Location position = new Location(location.getWorld(), ((((((play.getLocation().getX() + location.getX()) / 2) + play.getLocation().getX()) / 2))),
                        ((((((play.getLocation().getY() + location.getY()) / 2) + play.getLocation().getY()) / 2))),
                        ((((((play.getLocation().getZ() + location.getZ()) / 2) + play.getLocation().getZ()) / 2))));
                play.playSound(position, type.toString()+".close", SoundCategory.VOICE, 1, 1);
            } else if (play.getLocation().distance(location) <= 100) {
                Location position = new Location(location.getWorld(), ((((((play.getLocation().getX() + location.getX()) / 2) + play.getLocation().getX()) / 2))),
                        ((((((play.getLocation().getY() + location.getY()) / 2) + play.getLocation().getY()) / 2))),
                        ((((((play.getLocation().getZ() + location.getZ()) / 2) + play.getLocation().getZ()) / 2))));
                play.playSound(position,  type.toString()+".far", SoundCategory.VOICE, 1, 1);
            }
        }
    }
}
