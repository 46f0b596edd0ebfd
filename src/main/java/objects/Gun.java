/*
 * Represents a firearm item whose settings live in the item's NBT tag and whose remaining rounds
 * are the item stack's amount. The constructor writes every setting and a random UUID into the tag
 * and hands the stack to a player. getGun maps a held stack back to its Gun through the static
 * guns table, or rebuilds one from the tag. shoot spawns bullets, holds a per-gun cooldown in
 * shooters and fires again while the player's clicking metadata is true. An exhausted clip starts
 * setReloading, which schedules a progress bar and the refill. Zoom levels live in zooms and reach
 * the client as an abilities packet, and zoomClock shows them on the action bar.
 */
package objects;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.TextComponent;
import net.minecraft.server.v1_12_R1.NBTTagCompound;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.SoundCategory;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemStack;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

import packetWrappers.WrapperPlayServerAbilities;

public class Gun {

    /**
     * Per-gun fire-rate lock, true from a shot until its cooldown task ends. Gun does not override
     * hashCode, and its equals takes a Gun, so keys match by object instance.
     */
    public static HashMap<Gun, Boolean> shooters = new HashMap<>();
    /**
     * Per-gun zoom level; 1 means not zoomed, and only levels 2 to 8 get a distinct walking speed
     * in zoomPacket.
     */
    public static HashMap<Gun, Integer> zooms = new HashMap<>();
    /**
     * Finds a Gun by the UUID stored in its item's tag; getGun refills a missing entry from the
     * two state maps.
     */
    public static HashMap<Long, Gun> guns = new HashMap<>();

    /**
     * Owns every task scheduled here, so it must be set before any gun shoots, reloads or
     * zoomClock starts.
     */
    public static JavaPlugin plugin;
    /**
     * Sound name used only by increaseZoom; the other zoom methods play a fixed name.
     */
    public static String zoomSound;

    /**
     * bulletCount is bullets spawned per shot, ticks is the delay between shots and reloadTime is
     * the reload length in ticks.
     */
    private int bulletCount, reloadTime, clipSize, ticks;
    private boolean reloading = false;
    private float damage, accuracy, volatility;
    private int range;
    /**
     * Sound names: close and far are shots heard within 20 and 100 blocks; reloadStart and
     * reloadEnd are for reloading.
     */
    private String close, far, reloadStart, reloadEnd;
    /**
     * Marks a gun that loads round by round: reloadStart then plays once per bullet instead of the
     * start and end sounds.
     */
    private boolean bulletLoading;
    private int maximumZoom;

    /**
     * The item's NBT compound holding every setting; the string setters edit it and saveTag writes
     * it back onto the item.
     */
    private NBTTagCompound tag;
    private ItemStack item;
    /**
     * Random identity stored under the tag key UUID, so any stack carrying that tag resolves to
     * this Gun.
     */
    private long uuid;

    private Particle particle;
    /**
     * Stored as particleLow and particleHigh and passed unchanged to Bullet.spawn.
     */
    private Map.Entry<Integer, Integer> particleRange;
    private int frequency;
    private boolean multishot;

    /**
     * Builds the item, writes the settings into its tag and gives it to the player; the stack
     * amount starts at clipSize because the amount is the ammo left.
     */
    public Gun(Player player, String name, Material material, short durability, int bulletCount, int reloadTime, int clipSize, int ticks, float damage, float accuracy, float volatility, int range, String close, String far, String reloadStart, String reloadEnd, boolean bulletLoading, int maximumZoom, Particle particle, Map.Entry<Integer, Integer> particleRange, int frequency, boolean multishot) {
        ItemStack stack = new ItemStack(material);
        stack.setDurability(durability);
        ItemMeta itemMeta = stack.getItemMeta();
        itemMeta.setUnbreakable(true);
        itemMeta.setDisplayName(ChatColor.GREEN + name);
        // Hides every tooltip section, including the enchantment added while reloading.
        for (ItemFlag flag : ItemFlag.values()) {
            itemMeta.addItemFlags(flag);
        }
        stack.setItemMeta(itemMeta);
        // Settings are written on an NMS copy of the stack, so the result has to be turned back
        // into a Bukkit stack with asBukkitCopy below.
        final net.minecraft.server.v1_12_R1.ItemStack nmsGun = CraftItemStack.asNMSCopy(stack);
        // Reuses the tag produced by the item meta, which keeps the name, flags and unbreakable
        // setting, or starts an empty one.
        tag = nmsGun.hasTag() ? nmsGun.getTag() : new NBTTagCompound();
        tag.setInt("bulletCount", bulletCount);
        tag.setInt("reloadTime", reloadTime);
        tag.setInt("clipSize", clipSize);
        tag.setInt("ticks", ticks);
        tag.setFloat("damage", damage);
        tag.setFloat("accuracy", accuracy);
        tag.setFloat("volatility", volatility);
        tag.setInt("range", range);
        tag.setString("close", close);
        tag.setString("far", far);
        tag.setString("reloadStart", reloadStart);
        tag.setString("reloadEnd", reloadEnd);
        tag.setBoolean("bulletLoading", bulletLoading);
        tag.setInt("maximumZoom", maximumZoom);
        // Each new Gun, including one rebuilt by getGun, draws a fresh random UUID.
        long uuid = ThreadLocalRandom.current().nextLong();
        tag.setLong("UUID", uuid);
        // Stored by enum name; getGun parses it back with Particle.valueOf.
        tag.setString("particle", particle.name());
        tag.setInt("particleLow", particleRange.getKey());
        tag.setInt("particleHigh", particleRange.getValue());
        tag.setInt("frequency", frequency);
        tag.setBoolean("multishot", multishot);
        this.uuid = uuid;
        nmsGun.setTag(tag);
        ItemStack newStack = CraftItemStack.asBukkitCopy(nmsGun);
        // Ammo is the stack amount, so a full clip is a stack of clipSize items.
        newStack.setAmount(clipSize);
        player.getInventory().addItem(newStack);
        this.item = newStack;
        this.bulletCount = bulletCount;
        this.reloadTime = reloadTime;
        this.clipSize = clipSize;
        this.ticks = ticks;
        this.damage = damage;
        this.accuracy = accuracy;
        this.volatility = volatility;
        this.range = range;
        this.close = close;
        this.far = far;
        this.reloadStart = reloadStart;
        this.reloadEnd = reloadEnd;
        this.bulletLoading = bulletLoading;
        this.maximumZoom = maximumZoom;
        this.particle = particle;
        this.particleRange = particleRange;
        this.frequency = frequency;
        this.multishot = multishot;
        // Registers the gun as unzoomed and ready to fire, and makes it findable by UUID.
        zooms.put(this, 1);
        shooters.put(this, false);
        guns.put(uuid, this);
    }

    /**
     * Resolves a stack to its Gun. A UUID already in guns just rebinds that gun to this stack.
     * Otherwise the two state maps are searched for a gun with that UUID. Failing that, a new Gun
     * is built from the tag: the old stack is emptied, and a fresh stack with a new UUID and a
     * full clip goes to the player.
     */
    public static Gun getGun(Player player, ItemStack itemStack) {
        long uuid = CraftItemStack.asNMSCopy(itemStack).getTag().getLong("UUID");
        if (!guns.containsKey(uuid) && isGun(itemStack)) {
            for (Map.Entry<Gun, Boolean> entry : shooters.entrySet()) {
                if (entry.getKey().getUUID() == uuid) {
                    guns.put(uuid, entry.getKey());
                    // Binds the gun to the stack actually held, so later ammo changes apply to it.
                    guns.get(uuid).setItemStack(itemStack);
                    return entry.getKey();
                }
            }
            for (Map.Entry<Gun, Integer> entry : zooms.entrySet()) {
                if (entry.getKey().getUUID() == uuid) {
                    guns.put(uuid, entry.getKey());
                    guns.get(uuid).setItemStack(itemStack);
                    return entry.getKey();
                }
            }
            net.minecraft.server.v1_12_R1.ItemStack nmsItemStack = CraftItemStack.asNMSCopy(itemStack);
            if (nmsItemStack.hasTag()) {
                NBTTagCompound compound = nmsItemStack.getTag();
                int bulletCount = compound.getInt("bulletCount");
                int reloadTime = compound.getInt("reloadTime");
                int clipSize = compound.getInt("clipSize");
                int ticks = compound.getInt("ticks");
                float damage = compound.getFloat("damage");
                float accuracy = compound.getFloat("accuracy");
                float volatility = compound.getFloat("volatility");
                int range = compound.getInt("range");
                String close = compound.getString("close");
                String far = compound.getString("far");
                String reloadStart = compound.getString("reloadStart");
                String reloadEnd = compound.getString("reloadEnd");
                boolean bulletLoading = compound.getBoolean("bulletLoading");
                int maximumZoom = compound.getInt("maximumZoom");
                // Turns the stored name back into an enum constant after uppercasing and replacing
                // spaces with underscores; an unknown name makes valueOf throw
                // IllegalArgumentException.
                Particle particle = Particle.valueOf(compound.getString("particle").toUpperCase().replaceAll(" ", "_").replaceAll("__", "_").replaceAll("_ ", "").trim());
                Map.Entry<Integer, Integer> particleRange = new AbstractMap.SimpleEntry<>(compound.getInt("particleLow"), compound.getInt("particleHigh"));
                int frequency = compound.getInt("frequency");
                boolean multishot = compound.getBoolean("multishot");
                // Drops the two-character color code that the constructor and setName put before
                // the name.
                String name = itemStack.getItemMeta().getDisplayName().substring(2, itemStack.getItemMeta().getDisplayName().length());
                Material material = itemStack.getType();
                short durability = itemStack.getDurability();
                // Amount zero empties the old stack; the new Gun adds a replacement with clipSize
                // rounds, so the rebuilt gun starts with a full clip.
                itemStack.setAmount(0);
                return new Gun(player, name, material, durability, bulletCount, reloadTime, clipSize, ticks, damage, accuracy, volatility, range, close, far, reloadStart, reloadEnd, bulletLoading, maximumZoom, particle, particleRange, frequency, multishot);
            }
        }
        // this can be null if it's not a gun
        guns.get(uuid).setItemStack(itemStack);
        return guns.get(uuid);
    }

    /**
     * Rounds left are the amount of the bound item stack.
     */
    public int getAmmo() {
        return item.getAmount();
    }

    public void setAmmo(int amount) {
        item.setAmount(amount);
    }

    public void refillAmmo() {
        item.setAmount(clipSize);
    }

    public boolean isReloading() {
        return reloading;
    }

    /**
     * Starting a reload marks the item with a hidden enchantment, plays reloadStart and schedules
     * eleven progress steps. The last step calls setReloading(false), which removes the mark,
     * refills to clipSize and plays reloadEnd. For bullet-loading guns, the start and end sounds
     * are replaced by one reloadStart per bullet.
     */
    public void setReloading(boolean newState, Player player) {
        this.reloading = newState;
        ItemMeta meta = item.getItemMeta();
        Gun gun = this;
        if (newState) { // reloading
            // The enchantment marks the item while reloading; its tooltip line is hidden by the
            // flags set in the constructor.
            meta.addEnchant(Enchantment.PROTECTION_FALL, 1, true);
            item.setItemMeta(meta);
            if (!bulletLoading) {
                player.playSound(player.getEyeLocation(), reloadStart, SoundCategory.RECORDS, 1f, 1f);
            }
            // Steps run at reloadTime / 10 * i ticks with integer division, for i from 0 to 10: a
            // reloadTime of 45 gives a step every 4 ticks, ending at 40.
            for (int i = 0; i <= 10; i++) {
                int finalI = i;
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        // The bar is drawn only while this gun is in the main hand; equals
                        // compares UUIDs.
                        if (isGun(player.getInventory().getItemInMainHand()) && getGun(player, player.getInventory().getItemInMainHand()).equals(gun)) {
                            ComponentBuilder builder = new ComponentBuilder("Reloading " + getName() + " ").color(net.md_5.bungee.api.ChatColor.YELLOW);
                            // Ten blocks, with the first finalI green and the rest gray, so step 3
                            // shows three green blocks.
                            for (int i = 1; i <= 10; i++) {
                                builder.append("\u2588");
                                if (i <= finalI) {
                                    builder.color(net.md_5.bungee.api.ChatColor.GREEN);
                                } else {
                                    builder.color(net.md_5.bungee.api.ChatColor.GRAY);
                                }
                            }
                            // At the last step, the bar is cleared 8 ticks later with a blank
                            // action-bar message.
                            if (finalI == 10) {
                                new BukkitRunnable() {
                                    @Override
                                    public void run() {
                                        player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                                                new TextComponent(" "));
                                    }
                                }.runTaskLater(plugin, 8L);
                                cancel();
                            }
                            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, builder.create());
                        }
                        // Outside the hand check, so the reload finishes even if the player has
                        // switched items.
                        if (finalI == 10) {
                            setReloading(false, player);
                        }
                    }
                }.runTaskLater(plugin, reloadTime / 10 * (long) i);
            }
            if (bulletLoading) {
                // One sound per bullet at reloadTime / bulletCount * i ticks: reloadTime 45 and
                // bulletCount 5 give ticks 9, 18, 27, 36 and 45. With bulletCount 0 the loop does
                // not run.
                for (int i = 1; i <= bulletCount; i++) {
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            player.playSound(player.getEyeLocation(), reloadStart, 1, 1);
                        }
                    }.runTaskLater(plugin, reloadTime / bulletCount * (long) i);
                }
            }
        } else {
            meta.removeEnchant(Enchantment.PROTECTION_FALL);
            item.setItemMeta(meta);
            // A finished reload always sets the clip to clipSize, whatever was left.
            refillAmmo();
            if (!bulletLoading) {
                player.playSound(player.getEyeLocation(), reloadEnd, SoundCategory.RECORDS, 1f, 1f);
            }
        }
        item.setItemMeta(meta);
    }

    /**
     * Calling this during a reload ends it at once and refills the clip.
     */
    public void toggleReloading(Player player) {
        this.setReloading(!reloading, player);
    }

    public boolean isShooting() {
        return shooters.get(this);
    }

    private void setShooting(boolean newState) {
        shooters.put(this, newState);
    }

    public void toggleShooting() {
        setShooting(!shooters.get(this));
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getDamage() {
        return damage;
    }

    public float getVolatility() {
        return volatility;
    }

    public int getBulletCount() {
        return bulletCount;
    }

    public int getClipSize() {
        return clipSize;
    }

    public int getRange() {
        return range;
    }

    public int getReloadTime() {
        return reloadTime;
    }

    public int getTicks() {
        return ticks;
    }

    public String getClose() {
        return close;
    }

    public String getFar() {
        return far;
    }

    public String getReloadStart() {
        return reloadStart;
    }

    public String getReloadEnd() {
        return reloadEnd;
    }

    /**
     * Returns the same flag as isBulletLoading.
     */
    public boolean isShellLoader() {
        return bulletLoading;
    }

    public int getMaximumZoom() {
        return maximumZoom;
    }

    /**
     * Drops the two-character color code placed before the name by the constructor and setName.
     */
    public String getName() {
        return item.getItemMeta().getDisplayName().substring(2, item.getItemMeta().getDisplayName().length());
    }

    public void setName(String name) {
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(ChatColor.GREEN + name);
        item.setItemMeta(itemMeta);
    }

    public void setFar(String far) {
        this.far = far;
        // The tag is only rewritten when the stored value differs, ignoring case; the other sound
        // setters below follow the same pattern.
        if (!tag.hasKey("far") || !(tag.getString("far").equalsIgnoreCase(this.far))) {
            tag.setString("far", this.far);
            saveTag();
        }
    }

    public void setClose(String close) {
        this.close = close;
        if (!tag.hasKey("close") || !(tag.getString("close").equalsIgnoreCase(this.close))) {
            tag.setString("close", this.close);
            saveTag();
        }
    }

    public void setReloadEnd(String reloadEnd) {
        this.reloadEnd = reloadEnd;
        if (!tag.hasKey("reloadEnd") || !(tag.getString("reloadEnd").equalsIgnoreCase(reloadEnd))) {
            tag.setString("reloadEnd", reloadEnd);
            saveTag();
        }
    }

    public void setReloadStart(String reloadStart) {
        this.reloadStart = reloadStart;
        if (!tag.hasKey("reloadStart") || !(tag.getString("reloadStart").equalsIgnoreCase(reloadStart))) {
            tag.setString("reloadStart", reloadStart);
            saveTag();
        }
    }

    /**
     * Writes the tag back onto the item, whose NBT getGun rebuilds the gun from.
     */
    private void saveTag() {
        net.minecraft.server.v1_12_R1.ItemStack nmsGun = CraftItemStack.asNMSCopy(item);
        nmsGun.setTag(tag);
        item.setItemMeta(CraftItemStack.asBukkitCopy(nmsGun).getItemMeta());
    }

    /**
     * Fires one round: spawns bulletCount bullets, plays the shot sound to nearby players and
     * starts a cooldown of ticks. When the cooldown ends, the gun fires again if the player's
     * clicking metadata is still true, which gives automatic fire.
     */
    public void shoot(Player player) {
        if (shooters.get(this) || reloading) { // must not be blocked or reloading
            return;
        }
        if (item.getAmount() > 0) { // must have ammo left in clip
            // Locks further shots until the cooldown task clears the flag.
            shooters.put(this, true);
            Gun gun = this;
            for (int i = 1; i <= bulletCount; i++) {
                Bullet.spawn(player.getEyeLocation(), player, damage, accuracy, volatility, range, particle, particleRange, frequency, multishot);
            }
            playSound(player);
            new BukkitRunnable() { // fire rate
                @Override
                public void run() {
                    shooters.put(gun, false);
                    if (player.getMetadata("clicking").get(0).asBoolean()) { // player must still be clicking for the next shot
                        shoot(player);
                    }
                }
            }.runTaskLater(plugin, ticks);
            // The amount never drops below one; the last round starts a reload instead. A clip of
            // 3 therefore fires at amounts 3, 2 and 1 and then refills.
            if (item.getAmount() > 1) { // if still bullets after
                item.setAmount(item.getAmount() - 1);
            } else { // last bullet fired, start reloading
                setReloading(true, player);
            }
        } else {
            setReloading(true, player);
        }
    }

    /**
     * Adds amount to the level only if the result stays within maximumZoom: level 2 plus 2 with a
     * maximum of 8 gives 4.
     */
    public void increaseZoom(int amount, Player player) {
        if (zooms.get(this) + amount <= maximumZoom) {
            player.playSound(player.getEyeLocation(), zoomSound, SoundCategory.VOICE, 1f, 0.7f);
            zooms.put(this, (zooms.get(this) + amount));
            zoomPacket(player);
        }
    }

    public void decreaseZoom(int amount, Player player) {
        // Stops at 2, so this never unzooms; cancelZoom returns to level 1.
        if (zooms.get(this) - amount >= 2) {
            player.playSound(player.getEyeLocation(), "sniper.zoom", SoundCategory.VOICE, 1f, 1.2f);
            zooms.put(this, (zooms.get(this) - amount));
            zoomPacket(player);
        }
    }

    // more zoom
    public void increaseZoomSquared(Player player) {
        // Squares the level when the square fits: with a maximum of 8, level 2 becomes 4, and 4
        // stays because 16 exceeds 8.
        if ((zooms.get(this)) * (zooms.get(this)) <= maximumZoom) {
            player.playSound(player.getEyeLocation(), "sniper.zoom", SoundCategory.VOICE, 1f, 0.7f);
            zooms.put(this, (zooms.get(this)) * (zooms.get(this)));
            zoomPacket(player);
        }
    }

    // less zoom
    public void decreaseZoomSquared(Player player) {
        // Takes the integer square root when it is at least 2, meaning level 4 or more: levels 4
        // and 8 both become 2.
        if (Math.sqrt((zooms.get(this))) >= 2) {
            player.playSound(player.getEyeLocation(), "sniper.zoom", SoundCategory.VOICE, 1f, 1.2f);
            zooms.put(this, (int) Math.sqrt((zooms.get(this))));
            zoomPacket(player);
        }

    }

    public boolean isBulletLoading() {
        return bulletLoading;
    }

    /**
     * Sets the level back to 1, which means not zoomed, and sends the packet so the view resets.
     */
    public void cancelZoom(Player player) {
        zooms.put(this, 1);
        player.playSound(player.getEyeLocation(),"sniper.zoom", SoundCategory.VOICE, 1f, 1.2f);
        zoomPacket(player);
    }

    /**
     * Clamps the request to between 2 and maximumZoom and sends a packet only when the level
     * changes. The in or out sound is chosen from the unclamped request and plays even when
     * nothing changes.
     */
    public void setZoom(int zoom, Player player) {
        zooms.putIfAbsent(this, 1); // 1 means not zoomed
        if (zoom > zooms.get(this)) { // zooming in
            player.playSound(player.getEyeLocation(),"sniper.zoom", SoundCategory.VOICE, 1f, 0.7f);
        } else { // zooming out
            player.playSound(player.getEyeLocation(),"sniper.zoom", SoundCategory.VOICE, 1f, 1.2f);
        }
        if (zoom > maximumZoom) {
            zoom = maximumZoom;
        } else if (zoom < 2) {
            zoom = 2;
        }
        if (zooms.get(this) != zoom) {
            zooms.put(this, zoom);
            zoomPacket(player);
        }
    }

    public int getZoom() {
        return zooms.get(this);
    }

    /**
     * Sends an abilities packet whose walking speed drives the client's field of view; the more
     * negative the value, the narrower the view. Level 1 and anything above 8 send 0.
     */
    private void zoomPacket(Player player) {
        WrapperPlayServerAbilities packet = new WrapperPlayServerAbilities();
        switch (zooms.get(this)) {
            case 1:
                packet.setWalkingSpeed(0F);
                break;
            case 2:
                packet.setWalkingSpeed(-0.3F);
                break;
            case 3:
                packet.setWalkingSpeed(-0.2F);
                break;
            case 4:
                packet.setWalkingSpeed(-0.15F);
                break;
            case 5:
                packet.setWalkingSpeed(-0.1F);
                break;
            case 6:
                packet.setWalkingSpeed(-0.06F);
                break;
            case 7:
                packet.setWalkingSpeed(-0.03F);
                break;
            case 8:
                packet.setWalkingSpeed(-0.01F);
                break;
            default:
                packet.setWalkingSpeed(0F);
                break;
        }
        // The packet carries the whole ability set, so creative and spectator players get flight
        // and invulnerability set again; other modes get none of these set here.
        switch(player.getGameMode()) {
            case CREATIVE: case SPECTATOR:
                packet.setInvulnerable(true);
                packet.setCanFly(true);
                packet.setFlyingSpeed(0.1f); // so able to move around
                break;
        }
        if (player.getGameMode() == GameMode.CREATIVE) {
            packet.setCanInstantlyBuild(true);
        }
        packet.sendPacket(player);
    }

    /**
     * Listeners within 20 blocks hear close and those within 100 hear far. The sound starts three
     * quarters of the way from shooter to listener, at (3 * listener + shooter) / 4 on each axis,
     * so shooter x 0 and listener x 40 give x 30.
     */
    private void playSound(Player player) {
        for (Player p : Bukkit.getOnlinePlayers()) {
            // Location.distance throws for locations in different worlds, whose players hear nothing.
            if (p.getWorld() != player.getWorld()) {
                continue;
            }
            if (p.getLocation().distance(player.getLocation()) <= 20) {
                Location source = new Location(player.getWorld(), ((p.getLocation().getX() + player.getLocation().getX()) / 2 + p.getLocation().getX()) / 2,  ((p.getLocation().getY() + player.getLocation().getY()) / 2 + p.getLocation().getY()) / 2,  ((p.getLocation().getZ() + player.getLocation().getZ()) / 2 + p.getLocation().getZ()) / 2);
                p.playSound(source, close, SoundCategory.VOICE, 1f, 1f);
            } else if (p.getLocation().distance(player.getLocation()) <= 100) {
                Location source = new Location(player.getWorld(), ((p.getLocation().getX() + player.getLocation().getX()) / 2 + p.getLocation().getX()) / 2,  ((p.getLocation().getY() + player.getLocation().getY()) / 2 + p.getLocation().getY()) / 2,  ((p.getLocation().getZ() + player.getLocation().getZ()) / 2 + p.getLocation().getZ()) / 2);
                p.playSound(source, far, SoundCategory.VOICE, 1f, 1f);
            }
        }
    }

    /**
     * Any item whose tag has a clipSize key counts as a gun.
     */
    public static boolean isGun(ItemStack itemStack) {
        net.minecraft.server.v1_12_R1.ItemStack nmsItemStack = CraftItemStack.asNMSCopy(itemStack);
        if (nmsItemStack.hasTag()) {
            NBTTagCompound tag = nmsItemStack.getTag();
            if (tag.hasKey("clipSize")) {
                return true;
            }
        }
        return false;
    }

    public ItemStack getItemStack() {
        return item;
    }

    public void setItemStack(ItemStack item) {
        this.item = item;
    }

    public long getUUID() {
        return uuid;
    }

    /**
     * Starts a repeating task, first after 1 tick and then every 2, that shows each zoomed gun
     * holder the levels 8x, 4x and 2x. It lists only levels within maximumZoom and colors the
     * current one green. Each call adds another such task.
     */
    public static void zoomClock() {
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    if (isGun(player.getInventory().getItemInMainHand())) {
                        // getGun may rebuild the held gun from its tag, which replaces the item in
                        // hand.
                        Gun gun = Gun.getGun(player, player.getInventory().getItemInMainHand());
                        if (zooms.containsKey(gun) && gun.getZoom() > 1) {
                            ComponentBuilder builder = new ComponentBuilder("Zoom Level: ").color(net.md_5.bungee.api.ChatColor.GRAY);
                            int currentZoom = zooms.get(gun);
                            // Levels other than 2, 4 and 8, such as 3, leave every label dark
                            // gray.
                            if (gun.getMaximumZoom() >= 8) {
                                builder.append("8x ");
                                if (currentZoom == 8) {
                                    builder.color(net.md_5.bungee.api.ChatColor.GREEN);
                                } else {
                                    builder.color(net.md_5.bungee.api.ChatColor.DARK_GRAY);
                                }
                                builder.append(" < ").color(net.md_5.bungee.api.ChatColor.GRAY);
                            }
                            if (gun.getMaximumZoom() >= 4) {
                                builder.append(" 4x ");
                                if (currentZoom == 4) {
                                    builder.color(net.md_5.bungee.api.ChatColor.GREEN);
                                } else {
                                    builder.color(net.md_5.bungee.api.ChatColor.DARK_GRAY);
                                }
                                builder.append(" < ").color(net.md_5.bungee.api.ChatColor.GRAY);
                            }
                            builder.append(" 2x");
                            if (currentZoom == 2) {
                                builder.color(net.md_5.bungee.api.ChatColor.GREEN);
                            } else {
                                builder.color(net.md_5.bungee.api.ChatColor.DARK_GRAY);
                            }
                            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, builder.create());
                        }
                    }
                }
            }
        }.runTaskTimer(plugin, 1, 2);
    }

    /**
     * Matches guns by UUID. It overloads rather than overrides Object.equals, so HashMap keys
     * still match by instance.
     */
    public boolean equals(Gun gun) {
        return this.getUUID() == gun.getUUID();
    }

}
