// Part of the stand-in for the Minecraft server: a player, whose part the console plays; what the
// server sends to the player is printed as "[NAME] ...".
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.SoundCategory;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.metadata.MetadataValue;

public class Player extends LivingEntity implements CommandSender {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    private boolean sneaking;
    private String actionBar;
    private final Spigot spigot = new Spigot();

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
    }

    public String getName() { return name; }
    public PlayerInventory getInventory() { return inventory; }
    /**
     * Always SURVIVAL, since the stub keeps no game mode that could be changed.
     */
    public GameMode getGameMode() { return GameMode.SURVIVAL; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneak) { sneaking = sneak; }

    /** Prints what the player is shown. */
    public void show(String what) {
        getWorld().getServer().print("[" + name + "] " + what);
    }

    @Override
    void announce(String what) {
        show(what);
    }

    public void sendMessage(String message) {
        show("chat: " + ChatColor.stripColor(message));
    }

    public void playSound(Location location, String sound, SoundCategory category, float volume, float pitch) {
        show("sound: " + sound + " " + category + " at " + Server.format(location));
    }

    public void playSound(Location location, String sound, float volume, float pitch) {
        playSound(location, sound, SoundCategory.MASTER, volume, pitch);
    }

    /**
     * Only prints the offer; no answer comes back on its own.
     */
    public void setResourcePack(String url) {
        show("pack: " + url);
    }

    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> values = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        values.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
        values.add(value);
    }

    public List<MetadataValue> getMetadata(String key) {
        return new ArrayList<>(metadata.getOrDefault(key, new ArrayList<>()));
    }

    public void turn(float yaw, float pitch) {
        Location location = getLocation();
        location.setYaw(yaw);
        location.setPitch(pitch);
        teleport(location);
    }

    @Override
    void die() {
        getWorld().getServer().kill(this);
    }

    public void respawn(Location spawn) {
        setHealth(20);
        teleport(spawn);
    }

    public Spigot spigot() {
        return spigot;
    }

    public class Spigot {
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            String text = ChatColor.stripColor(BaseComponent.toPlainText(components));
            if (position == ChatMessageType.ACTION_BAR) {
                if (!text.equals(actionBar)) {
                    actionBar = text;
                    show("actionbar: " + text);
                }
                return;
            }
            List<String> urls = new ArrayList<>();
            for (BaseComponent component : components) {
                ClickEvent click = component.getClickEvent();
                if (click != null && click.getAction() == ClickEvent.Action.OPEN_URL && !urls.contains(click.getValue())) {
                    urls.add(click.getValue());
                    text += " <" + click.getValue() + ">";
                }
            }
            show("chat: " + text);
        }
    }
}
