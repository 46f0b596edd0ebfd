import enums.GrenadeType;

import java.io.File;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import objects.Bullet;
import objects.Gun;
import objects.MachineGun;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.SoundCategory;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

import utils.Config;

import variables.Grenades;

/**
 * The main class, obviously.
 */
public class ThaneGuns extends JavaPlugin implements Listener {
    //Get the names of the sounds associated with grenades based on the config.
    private static String pinpull;
    private static String grenadeThrow;
    private static String bounce;

    public void onEnable()
    {
        //Set the plugin for the bullet, gun and config in their respective classes.
        Bullet.plugin = this; Gun.plugin = this; Config.plugin = this;
        //register events.
        getServer().getPluginManager().registerEvents(this, this);
        getServer().getPluginManager().registerEvents(new Mounted(), this);
        //Create a HashMap of active grenades, a HashMap to track out players and their shooter fields, and a map of zoom levels relative to the player.
        //Add to this a HashMap of players and their guns and of players and their grenade throw times.
        activeGrenades = new HashMap<>(); Gun.shooters = new HashMap<>(); Gun.zooms = new HashMap<>(); Gun.guns = new HashMap<>(); ActionBarUpdates.grenadeTimes = new HashMap<>();
        //Enable the speed clock, the zoom clock, the explodables tracker, the scheduled action bar and the mounted gun bar.
        Bullet.speedClock(); Gun.zoomClock(); explodables(); ActionBarUpdates.actionBar(this); Mounted.mountGunBar();
        //Create config files if they do not exist.
        Config.createConfigs();
        //Read the grenade sounds once effects.yml exists.
        pinpull = Config.getPinpull(); grenadeThrow = Config.getGrenadeThrow(); bounce = Config.getGrenadeBounce();
        //Set the effect values from the config.
        Config.setEffects();
    }

    public void onDisable()
    {
        // Tasks are cancelled first so that the grenade and gun clocks stop before the mounted
        // guns are removed.
        getServer().getScheduler().cancelTasks(this);
        // Each mounted gun leaves behind the same named item that /mount gives, dropped at its
        // base.
        for(Map.Entry<LivingEntity, MachineGun> entry : Mounted.guns.entrySet()) {
            ItemStack item = new ItemStack(Material.POTATO_ITEM);
            ItemMeta itemMeta = item.getItemMeta();
            itemMeta.setDisplayName(ChatColor.DARK_RED + "Machine Gun");
            item.setItemMeta(itemMeta);
            entry.getValue().getBase().getWorld().dropItemNaturally(entry.getValue().getBase().getLocation(), item);
            entry.getValue().remove();
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        //If the command is grenade, then the player receives a grenade.
        if(command.getName().equalsIgnoreCase("grenade")) {
            //Send the resource pack to the sender.
            setResourcePack(sender);
            //If arguments were not specified, print out all the grenades available.
            if(args.length < 1) {
                sender.sendMessage(ChatColor.YELLOW + "Available grenades:");
                for(GrenadeType type : GrenadeType.values()) {
                    //skip the unknown type.
                    if(type != GrenadeType.UNKNOWN)
                        sender.sendMessage(ChatColor.WHITE + type.name());
                }
                // Returning false makes the server also show the command's usage after the list.
                return false;
            }
            //if arguments were specified--then add the grenade specified to their inventory.
            if(sender instanceof Player) {
                Player p = (Player)sender;
                p.getInventory().addItem(Grenades.getItem(args[0]));
            }
            return true;
        }

        //If the command is gun, then the player receive a gun, as specified in the guns.yml file, assuming it exists.
        if(command.getName().equalsIgnoreCase("gun")) {
            //Send the resource pack to the sender.
            setResourcePack(sender);
            //if arguments were not specified, print out all the available guns.
            if(args.length < 1) {
                sender.sendMessage(ChatColor.YELLOW + "Available guns:");
                //load the guns.yml and print out each section.
                File file = new File(getDataFolder().getAbsolutePath() + "/guns.yml");
                // Only top-level keys are listed, one per gun section in guns.yml.
                YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
                for(String key : yml.getKeys(false)) {
                    sender.sendMessage(ChatColor.WHITE + key);
                }
                return false;
            }
            //if arguments were specified--then try to get the gun specified, if it exists.
            if(sender instanceof Player) {
                Player p = (Player)sender;
                StringBuilder gunName = new StringBuilder();
                // The arguments are joined with spaces so that multi-word gun names work. For
                // example, "/gun desert eagle" looks up "desert eagle".
                for(String string : args) { //builds the name of the gun as specified in the command.
                    gunName.append(string);
                    gunName.append(" ");
                }
                Gun g = Config.getGun(p, gunName.toString().trim());
                if(g == null)
                    p.sendMessage(ChatColor.RED + gunName.toString().trim() + " is not an available gun!");
            }
            return true;
        }

        if(command.getName().equalsIgnoreCase("pack") && sender instanceof Player) {
            ((Player) sender).spigot().sendMessage(ChatMessageType.CHAT, resourcePackLink());
            return true;
        }

        if(command.getName().equalsIgnoreCase("mount") && sender instanceof Player) {
            Player p = (Player)sender;
            // This is the same item that onDisable drops for each mounted gun.
            ItemStack gun = new ItemStack(Material.POTATO_ITEM);
            ItemMeta meta = gun.getItemMeta();
            meta.setDisplayName(ChatColor.DARK_RED + "Machine Gun");
            gun.setItemMeta(meta);
            p.getInventory().addItem(gun);
            return true;
        }

        if(command.getName().equalsIgnoreCase("reffects") || command.getName().equalsIgnoreCase("reffect")) {
            //Reload the effect values from the config.
            Config.setEffects();
            return true;
        }

        return false;
    }

    /**
     * This is the event for adjusting zoom levels via scroll wheel. If the player is sneaking, scrolling keeps the gun in hand and doubles or halves
     * the zoom level. Otherwise, scrolling away cancels the zoom, or clears the action bar if the gun is reloading.
     * @param event the change in item slot by scroll wheel generates this event for the gun item they are on.
     */
    @EventHandler
    public void onScroll(PlayerItemHeldEvent event) {
        // The gun is looked up in the previous slot, because that is where the player held it
        // before scrolling.
        if(Gun.isGun(event.getPlayer().getInventory().getItem(event.getPreviousSlot()))) {
            Gun g = Gun.getGun(event.getPlayer(), event.getPlayer().getInventory().getItem(event.getPreviousSlot()));
            if(event.getPlayer().isSneaking()) { //This keeps the held slot if the player is sneaking.
                //if they are sneaking.
                //first determine if this gun can use such mechanics.
                if(g.getMaximumZoom() > 1) {
                    // This puts the held slot back so that the gun stays in hand while the scroll
                    // only changes the zoom.
                    event.getPlayer().getInventory().setHeldItemSlot(event.getPreviousSlot());
                    int diff = event.getPreviousSlot() - event.getNewSlot();
                    // Hotbar slots run 0 to 8 and wrap around. A difference of 1 to 4, or -8 to -5
                    // across the wrap, means moving to a lower slot, which doubles the zoom. For
                    // example, 3 to 2 gives 1 and 0 to 8 gives -8, and both double. Moving up,
                    // such as 2 to 3 giving -1, halves the zoom.
                    if(diff >= 1 && diff <= 4 || diff >= -8 && diff <= -5) {
                        g.setZoom(g.getZoom() * 2, event.getPlayer());
                    }
                    else {
                        g.setZoom(g.getZoom() / 2, event.getPlayer());
                    }
                }
            } else { //If they are not sneaking.
                // The zoom is cancelled only if it is active. A reloading gun just has its action
                // bar cleared.
                if(g.getMaximumZoom() > 1 && g.getZoom() > 1) { //if it has a set zoom level and they are zoomed...
                    g.cancelZoom(event.getPlayer());
                    clearActionBar(event.getPlayer());
                }
                else if(g.isReloading()) {
                    clearActionBar(event.getPlayer());
                }

            }
        }
    }

    /**
     * This task will clear the action bar text in 4 ticks.
     * @param p The player.
     */
    private void clearActionBar(Player p) {
        new BukkitRunnable()
        {

            @Override
            public void run()
            {
                p.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(" "));
            }
        }.runTaskLater(this, 4);
    }

    /**
     * This is the event for pressing shift with the gun; basically, ADS. It has no effect if the weapon has a maximum zoom level of 1.
     * Sneaking sets the zoom level to 2, and releasing shift cancels the zoom.
     *
     * @param event the SHIFT events that will fire with the gun.
     */
    @EventHandler
    public void onSneak(PlayerToggleSneakEvent event) {
        if(Gun.isGun(event.getPlayer().getInventory().getItemInMainHand())) {
            Gun g = Gun.getGun(event.getPlayer(), event.getPlayer().getInventory().getItemInMainHand());
            if(g.getMaximumZoom() > 1) {
                if(event.isSneaking()) {
                    // Sneaking always starts at zoom level 2, whatever zoom level the gun had
                    // before.
                    g.setZoom(2, event.getPlayer());
                }
                else {
                    g.cancelZoom(event.getPlayer());
                    clearActionBar(event.getPlayer());
                }
            }
        }
    }

    private static HashMap<String, Integer> tasks = new HashMap<>();

    /**
     * This is the event for clicking with the gun or a grenade; used for shooting, reloading and throwing.
     *
     * @param event the click events that will fire with the gun.
     */
    @EventHandler
    public void onClick(PlayerInteractEvent event) {
        if(Gun.isGun(event.getPlayer().getInventory().getItemInMainHand())) {
            Player p = event.getPlayer();
            Gun g = Gun.getGun(p, p.getInventory().getItemInMainHand());
            //Cancel the interaction so there isn't any weird events double click the ground, or shoot the ground.
            event.setCancelled(true);
            if(event.getAction() == Action.LEFT_CLICK_AIR || event.getAction() == Action.LEFT_CLICK_BLOCK) {
                //If they are reloading or their ammo is at max, then it will have no effect.
                //Reloads the guns if the player left clicks with the gun.
                if(g.isReloading() || g.getAmmo() == g.getClipSize())
                    return;
                // A reload starts only when the gun is not already reloading and its ammo is below
                // the clip size.
                g.setReloading(true, p);
            } else if(event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK){
                //Shoots the machine gun / weapon.

                //if there is a task registered for this player, delete it.
                if(tasks.containsKey(p.getName())) {
                    //get the ID of the player's task and cancel it.
                    Bukkit.getScheduler().cancelTask(tasks.get(p.getName()));
                }

                //Lines for firing only when they are clicking.
                event.getPlayer().setMetadata("clicking", new FixedMetadataValue(this, true));
                //create the object for the bukkit task, which resets the clicking flag 5 ticks later.
                final BukkitTask task = new BukkitRunnable()
                {
                    @Override
                    public void run()
                    {
                        event.getPlayer().setMetadata("clicking", new FixedMetadataValue(getProvidingPlugin(ThaneGuns.class), false));
                    }
                }.runTaskLater(this, 5);
                //place it in the HashMap tasks.
                tasks.put(p.getName(), task.getTaskId());
                g.shoot(p);
            }
        }
        // This is a separate check from the gun branch above. The left click stores the pin time
        // that the throw later subtracts from the fuse.
        if(holdingGrenade(event.getPlayer())) {
            Player p = event.getPlayer();
            if(event.getAction() == Action.LEFT_CLICK_AIR || event.getAction() == Action.LEFT_CLICK_BLOCK) {
                //Pulls the pin: set the player's grenade time value.
                ActionBarUpdates.grenadeTimes.put(p, LocalTime.now());
                event.getPlayer().playSound(event.getPlayer().getLocation(), pinpull,SoundCategory.RECORDS, 100000,1);
            } else if(event.getAction() == Action.RIGHT_CLICK_BLOCK || event.getAction() == Action.RIGHT_CLICK_AIR){
                //Throws the grenade.
                //First, get the direction of the player's gaze.
                Vector velocity = new Vector(p.getLocation().getDirection().getX(), 2.2*p.getLocation().getDirection().getY(), p.getLocation().getDirection().getZ());
                //Then shoot the item at that angle with a velocity equal to the magnitude of the player's gaze.
                ItemStack thrown = event.getPlayer().getInventory().getItemInMainHand().clone(); thrown.setAmount(1);
                // A single-item copy is dropped at the eyes, while the stack in hand is reduced
                // separately below.
                Item grenade = event.getPlayer().getWorld().dropItem(event.getPlayer().getEyeLocation(), thrown);
                //make it not pickup-able.
                grenade.setPickupDelay(10000); grenade.setVelocity(velocity); grenade.setCustomNameVisible(false); grenade.setInvulnerable(true);
                //Remove one grenade from the main hand.
                event.getPlayer().getInventory().getItemInMainHand().setAmount(event.getItem().getAmount() - 1);

                event.getPlayer().playSound(event.getPlayer().getLocation(), grenadeThrow,SoundCategory.RECORDS, 1000000,1);

                //Track it to the active grenades list.
                activeGrenades.put(grenade, velocity);
                //If it is not registered in the grenade times map, then register it.
                if(!ActionBarUpdates.grenadeTimes.containsKey(p)) {
                    ActionBarUpdates.grenadeTimes.put(p, LocalTime.now());
                }
                //Clear the action bar and schedule the explosion, less the ticks passed since the pin was pulled.
                p.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(""));
                final LocalTime last = LocalTime.now();
                // Index 1 of the type list is read as the fuse in ticks, index 0 as the
                // GrenadeType, and index 2 as a flag that is false for grenades that go off on
                // their first collision.
                int time = (int)Grenades.getType(grenade.getItemStack()).get(1);
                // A fuse value of 1 or less becomes a full 100-tick fuse. The pin time is dropped
                // so that none of it is subtracted.
                if(time <= 1) {
                    time = 100;
                    ActionBarUpdates.grenadeTimes.remove(p);
                }
                new BukkitRunnable() {

                    @Override
                    public void run()
                    {
                        // The grenade type is read from the thrown item when the fuse ends, and
                        // the effect is applied at wherever the item has come to rest. A contact
                        // grenade that the grenade clock already set off and removed stays spent.
                        if(grenade.isDead())
                            return;
                        Grenades.effect(getProvidingPlugin(ThaneGuns.class), (GrenadeType) Grenades.getType(grenade.getItemStack()).get(0), grenade.getLocation());
                        grenade.remove();
                    }
                }.runTaskLater(this, time - Math.round((ChronoUnit.MILLIS.between(ActionBarUpdates.grenadeTimes.getOrDefault(p, last), last))/50));
                // This must stay after scheduling, because the delay above reads this pin time.
                // Removing it resets the next grenade's countdown.
                ActionBarUpdates.grenadeTimes.remove(p);
            }
        }
    }

    /**
     * This is the method that starts the grenade clock, which runs every tick after a 2 tick delay. It makes thrown grenades
     * bounce off blocks, and sets off the grenades that explode on contact.
     */
    private static void explodables() {
        Bukkit.getLogger().info("Enabled Grenade Clock!");
        new BukkitRunnable()
        {

            @Override
            public void run()
            {
                for(Map.Entry<Item, Vector> entry : activeGrenades.entrySet()) {
                    final Item item = entry.getKey();
                    final Vector velocity = entry.getValue();
                    final double sideDecrease = 1.2; //This is the number the velocity decreases by when it touches the side of a block.
                    final double mainDecrease = 2; //This is the number the velocity on the colliding axis decreases by, and it is reversed.
                    Vector newVelocity = null;
                    // A collision is detected by the item's live velocity being zero on an axis,
                    // checked in the order X, Y, Z, so only the first zero axis is treated. That
                    // axis of the last stored velocity is reversed and halved, and the other two
                    // are divided by 1.2. For example, (0.6, -0.5, 0.3) landing on the ground
                    // becomes (0.5, 0.25, 0.25). A grenade thrown with no X or Z speed, as when facing
                    // straight along the other axis, keeps it at zero, and one thrown level has no Y
                    // speed until it first moves: neither is a collision.
                    if(item.getVelocity().getX() == 0 && velocity.getX() != 0) { //Determine if the velocity was affected in the X direction only.
                        newVelocity = new Vector(-velocity.getX()/mainDecrease, velocity.getY()/sideDecrease, velocity.getZ()/sideDecrease);
                    } else if(item.getVelocity().getY() == 0 && !item.getVelocity().equals(velocity)) { //otherwise if the Y velocity was affected.
                        newVelocity = new Vector(velocity.getX()/sideDecrease, -velocity.getY()/mainDecrease, velocity.getZ()/sideDecrease);
                    } else if(item.getVelocity().getZ() == 0 && velocity.getZ() != 0) { //Otherwise if it was the Z velocity that was affected.
                        newVelocity = new Vector(velocity.getX()/sideDecrease, velocity.getY()/sideDecrease, -velocity.getZ()/mainDecrease);
                    }
                    //if there was a collision.

                    if(newVelocity != null) {
                        // Contact grenades fire their effect at the point of collision and never
                        // bounce.
                        if(!((boolean)Grenades.getType(entry.getKey().getItemStack()).get(2))) {
                            //Get the type, effect, and position of the grenade.
                            Grenades.effect(getProvidingPlugin(ThaneGuns.class), (GrenadeType) Grenades.getType(entry.getKey().getItemStack()).get(0), entry.getKey().getLocation());

                            //remove from the HashMap, and the world.
                            activeGrenades.remove(item);
                            item.remove();
                            // Removing from activeGrenades while iterating it would break the
                            // loop. So this return ends the whole tick after one removal, and any
                            // remaining grenades are handled on the next tick.
                            return;
                        }
                        else if(Math.abs(newVelocity.getX()) < 0.3 && Math.abs(newVelocity.getY()) < 0.2 && Math.abs(newVelocity.getZ()) < 0.3) { //if the grenade has lost all of it's velocity.
                            // The grenade stops bouncing once it is slow on every axis (below 0.3
                            // horizontally and 0.2 vertically). The item stays in the world until
                            // its scheduled fuse task removes it.
                            activeGrenades.remove(item);
                            return;
                        }
                        //setVelocity to the new vector.
                        item.setVelocity(newVelocity);
                        for(Player p : Bukkit.getOnlinePlayers())
                            p.playSound(item.getLocation(), bounce,SoundCategory.RECORDS, 1,(float)ThreadLocalRandom.current().nextDouble(0.9,1.1));
                        // Putting to an existing key replaces the value without changing the map's
                        // structure, so the iteration can continue. The stored vector is the one
                        // the next bounce is computed from.
                        activeGrenades.put(item, newVelocity);
                    }
                }
            }

        }.runTaskTimer(getProvidingPlugin(ThaneGuns.class), 2, 1);
    }

    /**
     * The list of active grenades. Used to iterate and maintain the list of active grenades while they are expected to activate according to the clock task in implements runnable.
     */
    private static HashMap<Item, Vector> activeGrenades = new HashMap<>();

    /**
     * Returns true if a player is holding a regular grenade specifically. That is, it is a custom named, unbreakable music disc.
     * @param p the player.
     * @return whether the player is holding a grenade.
     */
    private static boolean holdingGrenade(Player p) {
        // A grenade is any unbreakable, custom-named item whose material name contains RECORD.
        return (p.getInventory().getItemInMainHand().hasItemMeta() &&
                p.getInventory().getItemInMainHand().getItemMeta().hasDisplayName() &&
                p.getInventory().getItemInMainHand().getItemMeta().isUnbreakable() &&
                p.getInventory().getItemInMainHand().getType().toString().contains("RECORD"));
    }

    private static String url = "https://packs.example/gunpack/GunPack.zip";

    /**
     * This will set the resource pack of the player.
     * @param sender the player.
     */
    private static void setResourcePack(CommandSender sender) {
        if(sender instanceof Player)
            ((Player)sender).setResourcePack(url);
    }

    /**
     * Sends the download link if the player declined or failed to download the resource pack.
     * @param event This event is fired when the resource pack status of the player changes.
     */
    @EventHandler
    public void onPack(PlayerResourcePackStatusEvent event) {
        // Only a declined or failed download triggers the link message. Other statuses are
        // ignored.
        if(event.getStatus() == PlayerResourcePackStatusEvent.Status.DECLINED || event.getStatus() == PlayerResourcePackStatusEvent.Status.FAILED_DOWNLOAD) {
            ComponentBuilder message = new ComponentBuilder("You have failed to download the resource pack!").color(net.md_5.bungee.api.ChatColor.RED);
            event.getPlayer().spigot().sendMessage(ChatMessageType.CHAT, message.create());
            ComponentBuilder message2 = new ComponentBuilder("Click here to download the raw file:").color(net.md_5.bungee.api.ChatColor.RED);
            event.getPlayer().spigot().sendMessage(ChatMessageType.CHAT, message2.create());
            event.getPlayer().spigot().sendMessage(ChatMessageType.CHAT, resourcePackLink());
        }
    }

    private static BaseComponent[] resourcePackLink() {
        BaseComponent[] show = new ComponentBuilder("This will open the following link: " + url).color(net.md_5.bungee.api.ChatColor.YELLOW).italic(true).underlined(true).create();
        HoverEvent hoverEvent = new HoverEvent(HoverEvent.Action.SHOW_TEXT, show);
        ClickEvent clickEvent = new ClickEvent(ClickEvent.Action.OPEN_URL, url);

        BaseComponent[] show2 = new ComponentBuilder("Sound Details\n\n").color(net.md_5.bungee.api.ChatColor.YELLOW).underlined(true).bold(true)
                .append("⚠ WARNING ⚠\n").color(net.md_5.bungee.api.ChatColor.RED).underlined(false).bold(false)
                .append("The sounds are generally quite loud\n (it's a gun...)").color(net.md_5.bungee.api.ChatColor.GRAY)
                .append("\n\n■ ").color(net.md_5.bungee.api.ChatColor.WHITE).append("Sound effects for bullets are under the category of \"Voice / Speech\" in your options.").color(net.md_5.bungee.api.ChatColor.GRAY)
                .append("\n■ ").color(net.md_5.bungee.api.ChatColor.WHITE).append("Sound effects for gun reloads are under the category of \"Jukebox / Note Blocks\" in your options.").color(net.md_5.bungee.api.ChatColor.GRAY).create();
        HoverEvent hoverEvent2 = new HoverEvent(HoverEvent.Action.SHOW_TEXT, show2);

        // ComponentBuilder.append keeps the previous part's formatting and events by default. [
        // INSTRUCTIONS ] therefore also carries the link click event, and only its hover text is
        // replaced.
        ComponentBuilder message = new ComponentBuilder("[ LINK ] ").color(net.md_5.bungee.api.ChatColor.DARK_RED)
                .bold(true).event(hoverEvent).event(clickEvent).append(" [ INSTRUCTIONS ]")
                .color(net.md_5.bungee.api.ChatColor.DARK_RED).bold(true).event(hoverEvent2);

        return message.create();
    }

}
