// Part of the stand-in for the Minecraft server: the player game modes.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE, SPECTATOR
}
