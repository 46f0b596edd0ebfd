// Part of the stand-in for the Minecraft server: an armor stand, keeping its pose and flags.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.EulerAngle;

public class ArmorStand extends LivingEntity {
    private EulerAngle headPose = new EulerAngle(0, 0, 0);
    private boolean visible = true;

    public ArmorStand(Location location) {
        super(EntityType.ARMOR_STAND, location);
    }

    public EulerAngle getHeadPose() { return headPose; }
    public void setHeadPose(EulerAngle pose) { headPose = pose; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void setArms(boolean arms) { }
    public void setBasePlate(boolean basePlate) { }
}
