// Part of the stand-in for the Minecraft server: what a living entity wears and holds.
package org.bukkit.inventory;

public class EntityEquipment {
    private ItemStack helmet, offHand;

    public ItemStack getHelmet() { return helmet; }
    public void setHelmet(ItemStack item) { helmet = item == null ? null : item.clone(); }
    public ItemStack getItemInOffHand() { return offHand; }
    public void setItemInOffHand(ItemStack item) { offHand = item == null ? null : item.clone(); }
}
