// Part of the stand-in for the Minecraft server: the entity types in use.
package org.bukkit.entity;

public enum EntityType {
    PLAYER(true), ZOMBIE(true), ARMOR_STAND(true), DROPPED_ITEM(false);

    private final boolean alive;

    EntityType(boolean alive) {
        this.alive = alive;
    }

    public boolean isAlive() { return alive; }
}
