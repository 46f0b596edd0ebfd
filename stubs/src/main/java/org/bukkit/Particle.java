// Part of the stand-in for the Minecraft server: the particle types in use.
package org.bukkit;

public enum Particle {
    SMOKE_LARGE, SPELL_INSTANT, PORTAL
}
