// Part of the stand-in for the Minecraft server: an armor stand; its looks are not simulated.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.EulerAngle;

public class ArmorStand extends LivingEntity {
    public ArmorStand(Location location) {
        super(EntityType.ARMOR_STAND, location);
    }

    public void setHeadPose(EulerAngle pose) { }
    public void setVisible(boolean visible) { }
    public void setArms(boolean arms) { }
    public void setBasePlate(boolean basePlate) { }
}
