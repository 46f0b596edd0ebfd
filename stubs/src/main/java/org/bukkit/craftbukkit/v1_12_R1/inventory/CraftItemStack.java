// Part of the stand-in for the Minecraft server: converts item stacks between Bukkit and NMS.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import net.minecraft.server.v1_12_R1.NBTTagCompound;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class CraftItemStack {
    private CraftItemStack() {
    }

    public static net.minecraft.server.v1_12_R1.ItemStack asNMSCopy(ItemStack original) {
        if (original == null || original.getType() == Material.AIR) {
            // A new empty stack is built on each call, where CraftBukkit hands back its one shared
            // empty stack.
            return new net.minecraft.server.v1_12_R1.ItemStack(new ItemStack(Material.AIR, 0));
        }
        ItemStack copy = new ItemStack(original.getType(), original.getAmount(), original.getDurability());
        net.minecraft.server.v1_12_R1.ItemStack stack = new net.minecraft.server.v1_12_R1.ItemStack(copy);
        if (original.hasItemMeta()) {
            ItemMeta meta = original.getItemMeta();
            NBTTagCompound tag = meta.getCustomTag();
            if (tag != null) stack.setTag(tag.g());
            meta.setCustomTag(null);
            copy.setItemMeta(meta);
        }
        return stack;
    }

    public static ItemStack asBukkitCopy(net.minecraft.server.v1_12_R1.ItemStack original) {
        if (original.isEmpty()) return new ItemStack(Material.AIR);
        ItemStack stack = original.getBukkitStack().clone();
        if (original.getTag() != null) {
            ItemMeta meta = stack.getItemMeta();
            meta.setCustomTag(original.getTag().g());
            stack.setItemMeta(meta);
        }
        return stack;
    }
}
