// Part of the stand-in for the Minecraft server: what a living entity wears and holds; not simulated.
package org.bukkit.inventory;

public class EntityEquipment {
    public void setHelmet(ItemStack item) { }
    public void setItemInOffHand(ItemStack item) { }
}
