// Part of the stand-in for the Minecraft server: the server's own item stack, with its NBT tag.
package net.minecraft.server.v1_12_R1;

import org.bukkit.Material;

public class ItemStack {
    // Type, count, damage and meta are kept as a Bukkit stack (whose meta has no custom tag);
    // the custom tag is kept here, live, as NMS does.
    private final org.bukkit.inventory.ItemStack item;
    private NBTTagCompound tag;

    public ItemStack(org.bukkit.inventory.ItemStack item) {
        this.item = item;
    }

    public org.bukkit.inventory.ItemStack getBukkitStack() { return item; }

    // As in 1.12, AIR or a count of 0 or less is the empty stack, which reports no tag.
    public boolean isEmpty() { return item.getType() == Material.AIR || item.getAmount() <= 0; }

    public boolean hasTag() { return !isEmpty() && tag != null; }
    public NBTTagCompound getTag() { return tag; }
    public void setTag(NBTTagCompound tag) { this.tag = tag; }
}
