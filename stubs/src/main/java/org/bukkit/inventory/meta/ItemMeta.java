// Part of the stand-in for the Minecraft server: an item's name, flags, enchantments and custom NBT.
package org.bukkit.inventory.meta;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.v1_12_R1.NBTTagCompound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public class ItemMeta implements Cloneable {
    private String displayName;
    private boolean unbreakable;
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private NBTTagCompound tag;

    public boolean hasDisplayName() { return displayName != null && !displayName.isEmpty(); }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public boolean isUnbreakable() { return unbreakable; }
    public void setUnbreakable(boolean unbreakable) { this.unbreakable = unbreakable; }

    public void addItemFlags(ItemFlag... itemFlags) {
        for (ItemFlag flag : itemFlags) flags.add(flag);
    }

    /**
     * The ignoreLevelRestriction argument is ignored here, so every level is stored. CraftBukkit
     * stores a level outside the enchantment's start-to-max range only when that argument is true,
     * and otherwise returns false and leaves the enchantments unchanged.
     */
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        Integer old = enchants.put(ench, level);
        return old == null || old != level;
    }

    public boolean removeEnchant(Enchantment ench) { return enchants.remove(ench) != null; }

    // Stands for the custom NBT that CraftBukkit keeps on the item beside the fields above; null
    // when there is none (an empty tag counts as none). Stored and returned as is, not copied.
    public NBTTagCompound getCustomTag() { return tag; }
    public void setCustomTag(NBTTagCompound tag) { this.tag = tag == null || tag.isEmpty() ? null : tag; }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta meta = (ItemMeta) super.clone();
            meta.flags = EnumSet.copyOf(flags);
            meta.enchants = new LinkedHashMap<>(enchants);
            meta.tag = tag == null ? null : tag.g();
            return meta;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ItemMeta)) return false;
        ItemMeta o = (ItemMeta) obj;
        return (hasDisplayName() ? o.hasDisplayName() && displayName.equals(o.displayName) : !o.hasDisplayName())
                && unbreakable == o.unbreakable && flags.equals(o.flags) && enchants.equals(o.enchants)
                && (tag == null ? o.tag == null : tag.equals(o.tag));
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 61 * hash + (hasDisplayName() ? displayName.hashCode() : 0);
        hash = 61 * hash + (unbreakable ? 1231 : 1237);
        hash = 61 * hash + flags.hashCode();
        hash = 61 * hash + enchants.hashCode();
        hash = 61 * hash + (tag == null ? 0 : tag.hashCode());
        return hash;
    }
}
