// Part of the stand-in for the Minecraft server: the server itself, with its one world, its players,
// plug-ins, commands and clock, and the console lines that play the players' part (see README.md).
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final World world = new World(this);
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler(this);
    private final List<JavaPlugin> plugins = new ArrayList<>();
    /** Each command and alias of plugin.yml, with its plug-in, declared name and usage. */
    private final Map<String, Object[]> commands = new LinkedHashMap<>();
    private final Logger logger = Logger.getLogger("Minecraft");
    private int nextEntityId = 1;
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            print("[console] chat: " + ChatColor.stripColor(message));
        }

        public String getName() {
            return "console";
        }
    };

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        logger.setUseParentHandlers(false);
        for (Handler handler : logger.getHandlers()) {
            logger.removeHandler(handler);
        }
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        Bukkit.setServer(this);
    }

    public void print(String line) {
        out.println(line);
    }

    public void print(Throwable e) {
        e.printStackTrace(out);
    }

    public File getFolder() {
        return folder;
    }

    public World getWorld() {
        return world;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public int nextEntityId() {
        return nextEntityId++;
    }

    /** Loads the plug-in in a jar or class folder from its plugin.yml, and enables it. */
    @SuppressWarnings("unchecked")
    public void load(File path) throws Exception {
        JavaPlugin.Loader loader = new JavaPlugin.Loader(path, Server.class.getClassLoader());
        Map<String, Object> yml;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            yml = new Yaml().load(in);
        }
        JavaPlugin plugin = loader.create((String) yml.get("main"), this, (String) yml.get("name"));
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yml.get("commands");
        for (Map.Entry<String, Map<String, Object>> command : declared.entrySet()) {
            Map<String, Object> values = command.getValue() == null ? new LinkedHashMap<>() : command.getValue();
            // With no usage declared, the line is /<command>, so a call by alias shows the alias
            // typed. Bukkit's default usage is a slash and the command's own name.
            Object[] entry = {plugin, command.getKey(), values.getOrDefault("usage", "/<command>")};
            // A later plug-in's command or alias replaces an earlier one here, and only the bare
            // names are entered. Bukkit keeps an earlier command that already holds a name, and
            // also registers each name prefixed with the plug-in's name and a colon.
            commands.put(command.getKey().toLowerCase(Locale.ROOT), entry);
            Object aliases = values.get("aliases");
            for (Object alias : aliases instanceof List ? (List<Object>) aliases : aliases == null ? new ArrayList<>() : Arrays.asList(aliases)) {
                commands.put(alias.toString().toLowerCase(Locale.ROOT), entry);
            }
        }
        plugins.add(plugin);
        plugin.onEnable();
    }

    /** Disables the plug-ins, as the server does when it stops. */
    public void stop() {
        // Plug-ins are disabled in load order, whereas Bukkit disables them in reverse order.
        for (JavaPlugin plugin : plugins) {
            try {
                plugin.onDisable();
            } catch (Throwable e) {
                print(e);
            }
            scheduler.cancelTasks(plugin);
        }
        plugins.clear();
    }

    public void dispatch(CommandSender sender, String line) {
        // Runs of spaces and outer spaces are dropped. Bukkit's command map splits on each single
        // space, so /cmd a  b gives it the arguments a, an empty string and b, but only a and b
        // here.
        String[] words = line.trim().split(" +");
        String label = words[0].startsWith("/") ? words[0].substring(1) : words[0];
        Object[] command = commands.get(label.toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return;
        }
        try {
            String[] args = Arrays.copyOfRange(words, 1, words.length);
            if (!((JavaPlugin) command[0]).onCommand(sender, new Command((String) command[1]), label, args)) {
                for (String usage : command[2].toString().split("\n")) {
                    sender.sendMessage(usage.replace("<command>", label));
                }
            }
        } catch (Throwable e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            print(e);
        }
    }

    /** One tick: the plug-ins' tasks, then the world; it takes 50 ms of the wall clock. */
    public void tick() {
        long end = System.currentTimeMillis() + 50;
        scheduler.tick();
        world.tick(scheduler.getCurrentTick());
        long rest = end - System.currentTimeMillis();
        if (rest > 0) {
            try {
                Thread.sleep(rest);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void kill(Player player) {
        player.leaveVehicle();
        pluginManager.callEvent(new PlayerDeathEvent(player));
        // The player comes back at once at the world spawn, whereas on a real server a dead player
        // stays dead until the client asks to respawn.
        player.respawn(world.getSpawnLocation());
    }

    /** Runs one console line; answers false for stop. */
    public boolean execute(String line) {
        String[] w = line.trim().split(" +");
        if (w[0].isEmpty()) {
            return true;
        }
        switch (w[0]) {
            case "stop":
                stop();
                return false;
            case "join":
                players.put(w[1], new Player(w[1], world.getSpawnLocation()));
                return true;
            case "tick":
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                    tick();
                }
                return true;
            case "spawn":
                world.spawnEntity(new Location(world, num(w[2]), num(w[3]), num(w[4])), EntityType.valueOf(w[1].toUpperCase(Locale.ROOT)));
                return true;
            case "setblock":
                world.setType((int) num(w[1]), (int) num(w[2]), (int) num(w[3]), Material.valueOf(w[4].toUpperCase(Locale.ROOT)), false);
                return true;
            case "quit":
            case "die":
                Player leaving = players.get(w[1]);
                if (w[0].equals("die")) {
                    kill(leaving);
                } else {
                    leaving.leaveVehicle();
                    pluginManager.callEvent(new PlayerQuitEvent(leaving));
                    players.remove(w[1]);
                    world.removeEntity(leaving);
                }
                return true;
            default:
                if (w[0].startsWith("/")) {
                    dispatch(console, line);
                    return true;
                }
        }
        Player p = players.get(w[0]);
        if (p == null) {
            print("No player " + w[0]);
        } else if (w[1].startsWith("/")) {
            dispatch(p, line.trim().substring(w[0].length()).trim());
        } else {
            act(p, w);
        }
        return true;
    }

    private void act(Player p, String[] w) {
        PlayerInventory inv = p.getInventory();
        switch (w[1]) {
            case "look":
                p.turn(Float.parseFloat(w[2]), Float.parseFloat(w[3]));
                break;
            case "tp":
                Location to = p.getLocation();
                to.setX(num(w[2]));
                to.setY(num(w[3]));
                to.setZ(num(w[4]));
                p.teleport(to);
                break;
            case "slot":
                PlayerItemHeldEvent held = new PlayerItemHeldEvent(p, inv.getHeldItemSlot(), Integer.parseInt(w[2]));
                inv.heldSlotChosen();
                pluginManager.callEvent(held);
                if (!held.isCancelled() && !inv.heldSlotChosen()) {
                    inv.setHeldItemSlot(held.getNewSlot());
                }
                break;
            case "sneak":
            case "unsneak":
                boolean sneaking = w[1].equals("sneak");
                pluginManager.callEvent(new PlayerToggleSneakEvent(p, sneaking));
                p.setSneaking(sneaking);
                if (sneaking) {
                    p.leaveVehicle();
                }
                break;
            case "left":
            case "right":
                click(p, w[1].equals("left"));
                break;
            case "eat":
                // With nothing in the main hand, the off hand's item is eaten.
                ItemStack hand = inv.getItemInMainHand().getType() == Material.AIR ? inv.getItemInOffHand() : inv.getItemInMainHand();
                // Any item but air is eaten here, even one that is not food or drink. A real
                // server eats only an edible item, taking it from the off hand when the main hand
                // holds nothing edible.
                if (hand.getType() != Material.AIR) {
                    PlayerItemConsumeEvent eat = new PlayerItemConsumeEvent(p, hand.clone());
                    pluginManager.callEvent(eat);
                    if (!eat.isCancelled()) {
                        hand.setAmount(hand.getAmount() - 1);
                    }
                }
                break;
            case "swap":
                ItemStack main = inv.getItemInMainHand();
                inv.setItemInMainHand(inv.getItemInOffHand());
                inv.setItemInOffHand(main);
                break;
            case "pack":
                pluginManager.callEvent(new PlayerResourcePackStatusEvent(p, PlayerResourcePackStatusEvent.Status.valueOf(w[2].toUpperCase(Locale.ROOT))));
                break;
            case "inv":
                StringBuilder text = new StringBuilder();
                // The 36 slots, then the off hand.
                for (int slot = 0; slot <= 36; slot++) {
                    ItemStack item = slot < 36 ? inv.getItem(slot) : inv.getItemInOffHand();
                    if (item != null && item.getType() != Material.AIR) {
                        String name = item.hasItemMeta() && item.getItemMeta().hasDisplayName() ? item.getItemMeta().getDisplayName() : item.getType().name();
                        text.append(text.length() > 0 ? ", " : "").append(slot < 36 ? String.valueOf(slot) : "off").append(slot == inv.getHeldItemSlot() ? "* " : " ")
                            .append(ChatColor.stripColor(name)).append(" x").append(item.getAmount());
                    }
                }
                p.show("inventory: " + text);
                break;
            default:
                print("Unknown console line");
        }
    }

    /** A click with the main hand at what the player looks at within 5 blocks. */
    private void click(Player p, boolean left) {
        Location eye = p.getEyeLocation();
        Vector step = eye.getDirection().multiply(0.05);
        Block block = null;
        ray:
        for (int i = 0; i <= 100 && block == null; i++, eye.add(step)) {
            for (Entity e : world.getEntities()) {
                if (e != p && e != p.getVehicle() && !(e instanceof Item) && e.contains(eye)) {
                    if (left && e instanceof LivingEntity) {
                        ((LivingEntity) e).damage(1, p);
                        return;
                    } else if (!left && e instanceof ArmorStand) {
                        pluginManager.callEvent(new PlayerArmorStandManipulateEvent(p, (ArmorStand) e));
                        return;
                    }
                    // A right click at another entity does nothing to it, and the game then uses the held item.
                    break ray;
                }
            }
            block = eye.getBlock().getType().isSolid() ? eye.getBlock() : null;
        }
        ItemStack hand = p.getInventory().getItemInMainHand();
        Action action = block == null ? (left ? Action.LEFT_CLICK_AIR : Action.RIGHT_CLICK_AIR) : (left ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK);
        // This fires even for a right click at air with an empty hand, for which a real server
        // fires no event. Right clicks also come for the main hand only.
        pluginManager.callEvent(new PlayerInteractEvent(p, action, hand.getType() == Material.AIR ? null : hand, block));
    }

    private static double num(String text) {
        return Double.parseDouble(text);
    }

    /** Two decimals, as the console prints coordinates and amounts. */
    public static String format(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    public static String format(Location l) {
        return format(l.getX()) + " " + format(l.getY()) + " " + format(l.getZ());
    }
}
