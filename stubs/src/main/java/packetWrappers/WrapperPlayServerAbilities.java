// Part of the stand-in for the Minecraft server: PacketWrapper's abilities packet over ProtocolLib;
// sendPacket hands the abilities to the player, who prints them.
package packetWrappers;

import org.bukkit.entity.Player;

public class WrapperPlayServerAbilities {
    private boolean invulnerable, canFly, canInstantlyBuild;
    private float flyingSpeed, walkingSpeed;

    public void setInvulnerable(boolean value) { invulnerable = value; }
    public void setCanFly(boolean value) { canFly = value; }
    public void setCanInstantlyBuild(boolean value) { canInstantlyBuild = value; }
    public void setFlyingSpeed(float value) { flyingSpeed = value; }
    public void setWalkingSpeed(float value) { walkingSpeed = value; }

    public void sendPacket(Player receiver) {
        receiver.show("abilities: walk speed " + walkingSpeed + ", can fly " + canFly + ", flying speed " + flyingSpeed
            + ", invulnerable " + invulnerable + ", instant build " + canInstantlyBuild);
    }
}
