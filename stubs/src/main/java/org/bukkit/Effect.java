// Part of the stand-in for the Minecraft server: the visual effects in use.
package org.bukkit;

public enum Effect {
    LARGE_SMOKE
}
