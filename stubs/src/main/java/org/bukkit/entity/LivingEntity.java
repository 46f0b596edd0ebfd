// Part of the stand-in for the Minecraft server: a living entity (a zombie here; players and armor
// stands extend it) with 20 health, equipment and potion effects that wear off.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private double health = 20;
    private final EntityEquipment equipment = new EntityEquipment();
    /** Each effect with the tick at which it wears off. */
    private final Map<PotionEffectType, Object[]> effects = new LinkedHashMap<>();

    public LivingEntity(EntityType type, Location location) {
        super(type, location);
    }

    void setHealth(double health) {
        this.health = health;
    }

    public double getEyeHeight() {
        return getType() == EntityType.PLAYER ? 1.62 : getType() == EntityType.ARMOR_STAND ? 1.7775 : 1.74;
    }

    public Location getEyeLocation() {
        return getLocation().add(0, getEyeHeight(), 0);
    }

    public EntityEquipment getEquipment() {
        return equipment;
    }

    /**
     * Ignored; unlike Bukkit, no AI flag is kept.
     */
    public void setAI(boolean ai) {
    }

    public void damage(double amount, Entity source) {
        if (source != null) {
            EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(source, this);
            getWorld().getServer().getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                return;
            }
        }
        health = Math.max(0, health - amount);
        getWorld().getServer().print("damage: " + this + " " + Server.format(amount) + " by " + (source instanceof Player ? ((Player) source).getName() : source)
            + " (health " + Server.format(health) + ")");
        if (health == 0) {
            die();
        }
    }

    void die() {
        remove();
    }

    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        // Replaces an effect of the same type even when force is false, where Bukkit then keeps
        // the old effect and returns false.
        effects.put(effect.getType(), new Object[] {effect, getWorld().getServer().getScheduler().getCurrentTick() + effect.getDuration()});
        announce("potion: " + effect.getType().getName() + " " + effect.getDuration() + " " + effect.getAmplifier());
        return true;
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        effects.values().removeIf(e -> (long) e[1] <= getWorld().getServer().getScheduler().getCurrentTick());
        Collection<PotionEffect> active = new ArrayList<>();
        for (Object[] effect : effects.values()) {
            active.add((PotionEffect) effect[0]);
        }
        return active;
    }
}
