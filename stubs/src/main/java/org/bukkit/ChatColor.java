// Part of the stand-in for the Minecraft server: the legacy section-sign colour codes.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    GREEN('a'), RED('c'), YELLOW('e'), WHITE('f'), DARK_RED('4'), GRAY('7');

    private static final Pattern STRIP_COLOR_PATTERN = Pattern.compile("(?i)\u00A7[0-9A-FK-OR]");
    private final String string;

    ChatColor(char code) {
        string = "\u00A7" + code;
    }

    public static String stripColor(String input) {
        return input == null ? null : STRIP_COLOR_PATTERN.matcher(input).replaceAll("");
    }

    @Override
    public String toString() { return string; }
}
