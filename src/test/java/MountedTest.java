/*
 * Checks the mounted machine gun: placing it from its potato item, riding, firing, reloading,
 * getting off, picking it up again, and what stopping the server leaves behind. Entity numbers
 * show the order: the player is 1, a zombie 2, then the stand holding the gun and the seat.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class MountedTest {
    /**
     * Reload sounds play at the gun stand's spot, not at the rider.
     */
    static final String START = "[Alex] sound: mounts.m.reloadstart RECORDS at 0.50 63.40 1.50\n";

    @Test
    void riderFiresReloadsGetsOffMountsAgainAndPicksTheGunUp() throws Exception {
        TestServer s = new TestServer();
        s.run("join Alex", "spawn zombie 0.5 64 6.5", "Alex /mount", "Alex /mount");
        // Eating places a stand a block ahead and a seat below, mounts the seat, and puts a
        // barrier in the block the player stood in.
        assertEquals("spawned: ARMOR_STAND#3 at 0.50 63.40 1.50\nspawned: ARMOR_STAND#4 at 0.50 62.70 0.50\n"
                + "[Alex] rides ARMOR_STAND#4\n", s.run("Alex eat"));
        assertEquals(Material.BARRIER, s.server.getWorld().getType(0, 64, 0));
        String hoes = "[Alex] inventory: 0* WOOD_HOE x1";
        for (int i = 1; i < 9; i++) {
            hoes += ", " + i + " WOOD_HOE x1";
        }
        // While riding, all nine hotbar slots hold wooden hoes.
        assertEquals(hoes + "\n", s.run("Alex inv"));
        assertTrue(s.run("tick 2").contains("[Alex] actionbar: Ammunition: 300 / 300\n"));
        // One shot does 3, leaving the zombie 17 of 20, and the count drops by one.
        assertEquals("damage: ZOMBIE#2 3.00 by Alex (health 17.00)\n", s.run("Alex right"));
        assertTrue(s.run("tick 1").contains("[Alex] actionbar: Ammunition: 299 / 300\n"));
        // A left click reloads, once however often it comes; no shot while reloading; the refill comes
        // 101 ticks later.
        assertEquals(START, s.run("Alex left", "Alex left", "Alex right"));
        assertEquals("[Alex] actionbar: Reloading M249 ██████████\n", s.run("tick 100"));
        assertEquals("[Alex] sound: mounts.m.reloadend RECORDS at 0.50 63.40 1.50\n"
                + "[Alex] actionbar: Ammunition: 300 / 300\n", s.run("tick 2"));
        // Hitting the gun stand reloads and does no damage.
        assertEquals(START, s.run("Alex look 0 30", "Alex left"));
        assertEquals("[Alex] actionbar: Reloading M249 ██████████\n", s.run("tick 1"));
        // Getting off returns one gun item, the other of the two given still standing placed.
        assertEquals("[Alex] gets off\n", s.run("Alex sneak", "tick 1"));
        assertEquals("[Alex] inventory: 0* Machine Gun x1\n", s.run("Alex inv"));
        // The reload ends with no rider, and a hit on the gun that nobody rides reloads it unheard.
        assertEquals("", s.run("tick 100", "Alex look 0 60", "Alex left", "tick 101"));
        // Looking straight down at the seat and right-clicking mounts it again.
        assertEquals("[Alex] rides ARMOR_STAND#4\n", s.run("Alex look 0 90", "Alex right"));
        s.run("Alex sneak", "tick 1");
        // With nobody riding, a left click removes both stands, clears the barrier and returns the
        // item, making two.
        assertEquals("removed: ARMOR_STAND#3\nremoved: ARMOR_STAND#4\n", s.run("Alex left"));
        assertEquals(Material.AIR, s.server.getWorld().getType(0, 64, 0));
        assertEquals("[Alex] inventory: 0* Machine Gun x2\n", s.run("Alex inv"));
    }

    @Test
    void offHandPotatoIsEatenAndTheGunTurnsAcrossTheBackOfItsBase() throws Exception {
        TestServer s = new TestServer();
        // From 170, a turn to -170 is 20 degrees, and the gun follows it.
        s.run("join Alex", "spawn zombie 0.85 64 -3.44", "Alex /mount", "Alex /mount", "Alex swap", "Alex look 170 0", "Alex eat",
                "Alex look -170 0", "tick 1");
        // The gun placed from the off hand goes back to the off hand on getting off.
        assertTrue(s.run("Alex right").startsWith("damage: ZOMBIE#2 3.00 by Alex"));
        s.run("Alex sneak", "tick 1");
        assertEquals("[Alex] inventory: off Machine Gun x1\n", s.run("Alex inv"));
    }

    @Test
    void ordinaryArmorStandsAreLeftToTheGame() throws Exception {
        TestServer s = new TestServer();
        s.run("join Alex", "spawn armor_stand 0.5 64 2.5");
        // A plain armor stand gets only the ordinary 1-point hit, 20 down to 19, from both clicks.
        assertEquals("damage: ARMOR_STAND#2 1.00 by Alex (health 19.00)\n", s.run("Alex right", "Alex left"));
    }

    @Test
    void twoRidersKeepTheirOwnGunsAndStopDropsThem() throws Exception {
        TestServer s = new TestServer();
        s.run("join Alex", "Alex /mount", "Alex eat", "join Bob", "Bob tp 5.5 64 0.5", "Bob /mount", "Bob eat", "tick 1");
        String out = s.run("Alex right", "Alex right", "Bob right", "tick 1");
        // Each rider's count is kept apart: two shots leave 298, one leaves 299.
        assertTrue(out.contains("[Alex] actionbar: Ammunition: 298 / 300\n"), out);
        assertTrue(out.contains("[Bob] actionbar: Ammunition: 299 / 300\n"), out);
        Player alex = s.player("Alex");
        Player bob = s.player("Bob");
        assertTrue(alex.isInsideVehicle() && bob.isInsideVehicle());
        assertNotSame(alex.getVehicle(), bob.getVehicle());
        // Stopping drops each gun item at its seat's height 62.70, removes every named entity and
        // clears the second rider's barrier.
        out = s.run("stop");
        assertTrue(out.startsWith("spawned: DROPPED_ITEM#"), out);
        assertTrue(out.contains(" at 0.50 62.70 0.50\n") && out.contains(" at 5.50 62.70 0.50\n"), out);
        assertEquals(0, s.server.getWorld().getEntities().stream().filter(e -> e.getCustomName() != null).count());
        assertEquals(2, s.server.getWorld().getEntities().stream().filter(e -> e instanceof Item
                && ((Item) e).getItemStack().getItemMeta().getDisplayName().equals("§4Machine Gun")).count());
        assertEquals(Material.AIR, s.server.getWorld().getType(5, 64, 0));
    }
}
