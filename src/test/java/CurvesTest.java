/*
 * Checks the shapes grenades leave: smoke over the blocks around a landing point, fire laid ring
 * by ring, gas that affects players by distance, and the exact split between shells and balls from
 * Curves. Block locations compare with equals because Curves gives whole coordinates in the
 * center's world.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

import utils.Curves;

class CurvesTest {
    @Test
    void smokeFillsTheAirAroundWhereItLands() throws Exception {
        TestServer s = new TestServer();
        // Thrown so, a grenade rests in block -8 64 14 when its fuse ends at tick 60.
        s.run("join Alex", "Alex /grenade smoke", "Alex look 30 60", "Alex right", "tick 61");
        assertEquals("tick 62: effects LARGE_SMOKE×5\n", s.run("tick"));
        s.run("tick 14");
        // Every smoke point must be a block corner at or above the landing block's height, within
        // 8 of it and not on it.
        Location c = new Location(s.server.getWorld(), -8, 64, 14);
        List<Location> smoke = s.server.getWorld().shown.get("LARGE_SMOKE");
        for (Location l : smoke) {
            assertTrue(l.getY() >= 64 && l.distance(c) <= 8 && !l.equals(c) && l.equals(l.getBlock().getLocation()),
                    l::toString);
        }
        assertEquals(1152, smoke.size());
    }

    @Test
    void molotovBurnsRingsOfAirAndPutsThemOut() throws Exception {
        TestServer s = new TestServer();
        World w = s.server.getWorld();
        // It lands in block -1 64 1 at tick 2; the stone stands in its third ring.
        s.run("join Alex", "setblock -1 64 4 stone", "Alex /grenade molotov", "Alex look 30 30", "Alex right");
        // Rings of radius 1 to 8 light every 2 ticks; counting offsets with (r-1)² < x² + z² <= r²
        // gives 4, 8, 16, 20, 32, 32, 36 and 48, and the third shows 15 because the stone's offset
        // (0, 3) has d = 9.
        assertEquals("removed: DROPPED_ITEM#2\ntick 5: blocks FIRE×4\ntick 7: blocks FIRE×8\ntick 9: blocks FIRE×15\n"
                + "tick 11: blocks FIRE×20\ntick 13: blocks FIRE×32\ntick 15: blocks FIRE×32\ntick 17: blocks FIRE×36\n"
                + "tick 19: blocks FIRE×48\n", s.run("tick 19"));
        for (int x = -10; x <= 8; x++) {
            for (int z = -8; z <= 10; z++) {
                // Squared distance from the landing block -1 64 1: fire fills 0 < d <= 64 except
                // the stone itself, so the stone shades no later ring.
                int d = (x + 1) * (x + 1) + (z - 1) * (z - 1);
                assertEquals(x == -1 && z == 4 ? Material.STONE : d > 0 && d <= 64 ? Material.FIRE : Material.AIR,
                        w.getType(x, 64, z));
                assertEquals(Material.AIR, w.getType(x, 65, z));
            }
        }
        // The ring counts sum to 196; without the stone's place that is the 195 put out together.
        assertEquals("tick 119: blocks AIR×195\n", s.run("tick 100"));
        assertEquals(Material.AIR, w.getType(-1, 64, 9));
        assertEquals(Material.STONE, w.getType(-1, 64, 4));
    }

    @Test
    void tearGasPoisonsOnlyThoseInIt() throws Exception {
        TestServer s = new TestServer();
        // The gas fills the ball of radius 6 around block -8 64 14: Alex's eyes are in -3 65 17 (35 away,
        // squared), Bob's in -2 65 14 (37).
        s.run("join Alex", "Alex /grenade tear_gas", "Alex look 30 60", "Alex right", "join Bob",
                "Alex tp -2.5 64 17.5", "Bob tp -1.5 64 14.5", "tick 60");
        // The squared radius 6 is 36, so 35 is inside and 37 just outside.
        assertEquals("[Alex] potion: CONFUSION 200 120\n[Alex] potion: POISON 200 0\ntick 61: particles PORTAL×100\n",
                s.run("tick"));
        assertTrue(s.player("Bob").getActivePotionEffects().isEmpty());
    }

    @Test
    void shellsAndRingsLeaveOutTheSmallerShape() throws Exception {
        // The center's block is 0 70 -4, as 70.7 and -3.2 round down. A shell keeps d > (r-1)² and
        // a ball of r-1 keeps d <= (r-1)², so for each radius they are disjoint, and with matching
        // size and containment they make up exactly the ball of r.
        Location c = new Location(new TestServer().server.getWorld(), 0.5, 70.7, -3.2);
        for (int r = 1; r <= 8; r++) {
            List<Location> shell = Curves.generateSphere(c, r, true), ball = Curves.generateSphere(c, r - 1, false);
            assertTrue(Collections.disjoint(shell, ball));
            List<Location> all = new ArrayList<>(shell);
            all.addAll(ball);
            assertEquals(Curves.generateSphere(c, r, false).size(), all.size());
            assertTrue(Curves.generateSphere(c, r, false).containsAll(all));
            List<Location> ring = Curves.generateCircle(c, r, true);
            assertTrue(Collections.disjoint(ring, Curves.generateCircle(c, r - 1, false)));
            assertTrue(ring.stream().allMatch(l -> l.getY() == 70));
        }
    }
}
