// Part of the stand-in for the Minecraft server: the enchantments in use.
package org.bukkit.enchantments;

public class Enchantment {
    public static final Enchantment PROTECTION_FALL = new Enchantment("PROTECTION_FALL");

    private final String name;

    private Enchantment(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
