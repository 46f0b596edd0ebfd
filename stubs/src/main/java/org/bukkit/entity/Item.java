// Part of the stand-in for the Minecraft server: a dropped item, which the world moves each tick.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private ItemStack item;

    public Item(Location location, ItemStack item) {
        super(EntityType.DROPPED_ITEM, location);
        this.item = item.clone();
    }

    public ItemStack getItemStack() { return item; }
    public void setItemStack(ItemStack item) { this.item = item.clone(); }
    public void setPickupDelay(int delay) { }
}
