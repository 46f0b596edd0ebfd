// Part of the stand-in for the Minecraft server: a player's 36 slots, hotbar 0-8, the held slot and
// the off hand.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;

public class PlayerInventory {
    private ItemStack[] slots = new ItemStack[36];
    private ItemStack offHand;
    private int held;
    private boolean heldSlotChosen;

    public ItemStack getItem(int slot) {
        if (slots[slot] != null && (slots[slot].getAmount() <= 0 || slots[slot].getType() == Material.AIR)) {
            slots[slot] = null;
        }
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item == null ? null : item.clone();
    }

    /** Fills similar stacks first, up to 64, then empty slots; answers what did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int pass = 0; pass < 2 && amount > 0; pass++) {
                for (int slot = 0; slot < 36 && amount > 0; slot++) {
                    ItemStack here = getItem(slot);
                    if (pass == 0 ? here != null && here.isSimilar(items[i]) : here == null) {
                        if (here == null) {
                            here = slots[slot] = items[i].clone();
                            here.setAmount(0);
                        }
                        // Every stack is capped at 64, where Bukkit caps by the material's own
                        // maximum, such as 16 for snowballs.
                        int moved = Math.min(amount, 64 - here.getAmount());
                        here.setAmount(here.getAmount() + moved);
                        amount -= moved;
                    }
                }
            }
            if (amount > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(held);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(held, item);
    }

    public ItemStack getItemInOffHand() {
        if (offHand == null || offHand.getAmount() <= 0) {
            offHand = new ItemStack(Material.AIR);
        }
        return offHand;
    }

    public void setItemInOffHand(ItemStack item) {
        offHand = item == null ? null : item.clone();
    }

    public int getHeldItemSlot() {
        return held;
    }

    public void setHeldItemSlot(int slot) {
        // Any slot is taken unchecked, while Bukkit rejects one outside 0 to 8 with
        // IllegalArgumentException.
        held = slot;
        heldSlotChosen = true;
    }

    /** Whether setHeldItemSlot was called since the last time this was asked. */
    public boolean heldSlotChosen() {
        boolean chosen = heldSlotChosen;
        heldSlotChosen = false;
        return chosen;
    }

    public void clear() {
        slots = new ItemStack[36];
        offHand = null;
    }

    /** As the game's: the 36 slots, 4 armor slots (none here) and the off hand at 40. */
    public ItemStack[] getContents() {
        for (int slot = 0; slot < 36; slot++) {
            getItem(slot);
        }
        ItemStack[] contents = Arrays.copyOf(slots, 41);
        contents[40] = getItemInOffHand().getType() == Material.AIR ? null : offHand;
        return contents;
    }

    public void setContents(ItemStack[] items) {
        for (int slot = 0; slot < 36; slot++) {
            setItem(slot, slot < items.length ? items[slot] : null);
        }
        setItemInOffHand(items.length > 40 ? items[40] : null);
    }
}
