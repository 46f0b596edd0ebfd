// Part of the stand-in for the Minecraft server: the block and item types in use.
package org.bukkit;

public enum Material {
    AIR(false, false), STONE(true, true), BARRIER(true, false),
    IRON_BLOCK(true, true), FIRE(false, false), WOOD_HOE(false, false), DIAMOND_HOE(false, false),
    POTATO_ITEM(false, false), RECORD_3(false, false), RECORD_4(false, false), RECORD_5(false, false),
    RECORD_6(false, false), RECORD_7(false, false);

    private final boolean solid, occluding;

    Material(boolean solid, boolean occluding) {
        this.solid = solid; this.occluding = occluding;
    }

    public boolean isSolid() { return solid; }
    public boolean isOccluding() { return occluding; }
}
