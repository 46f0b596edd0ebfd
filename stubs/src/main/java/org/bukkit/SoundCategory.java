// Part of the stand-in for the Minecraft server: the client volume sliders a sound plays under.
package org.bukkit;

public enum SoundCategory {
    MASTER, RECORDS, VOICE
}
