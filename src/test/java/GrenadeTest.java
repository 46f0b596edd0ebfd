/*
 * Throws or holds grenades on a fresh server and checks the fuse, bounces, where each kind goes
 * off, and whom a flash bang blinds.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

class GrenadeTest {
    @Test
    void pulledGrenadeShowsItsFuseAndGoesOffInTheHandEvenTheLast() throws Exception {
        TestServer s = new TestServer();
        s.run("join Alex", "Alex /grenade flash_bang");
        // With the stack cut to one, the grenade that goes off in hand is the last, and the hand
        // must end up empty with no error printed.
        s.player("Alex").getInventory().getItemInMainHand().setAmount(1);
        assertTrue(s.run("Alex left", "tick 2").startsWith("[Alex] sound: grenade.pinpull RECORDS at 0.50 64.00 0.50\n"
                + "[Alex] actionbar: Fuse: 2."));
        String out = s.run("tick 50");
        assertTrue(out.contains("[Alex] potion: BLINDNESS 300 0\n"), out);
        assertFalse(out.contains("Exception"), out);
        assertEquals(Material.AIR, s.player("Alex").getInventory().getItemInMainHand().getType());
        // A pin pulled, then a disc with no grenade's name in hand: no fuse runs on it.
        out = s.run("Alex /grenade frag", "Alex /grenade nope", "Alex left", "Alex slot 1", "tick 4");
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void thrownFragBouncesAndExplodesWhenItsFuseEnds() throws Exception {
        TestServer s = new TestServer();
        // Yaw 30 and pitch -30 throw it upward and ahead, and one grenade leaves the stack.
        s.run("join Alex", "Alex /grenade frag", "Alex look 30 -30", "Alex right");
        assertEquals(4, s.player("Alex").getInventory().getItemInMainHand().getAmount());
        String out = s.run("tick 99");
        // Bounce and blast both lie on the yaw-30 line from 0.5 0.5: x offset over z offset is
        // -13.61 / 23.56 ≈ -0.578 and -22.45 / 38.88 ≈ -0.577, about -tan 30. Nothing explodes
        // through tick 99, and the blast comes at tick 100.
        assertTrue(out.contains("[Alex] sound: grenade.bounce RECORDS at -13.11 64.00 24.06\n"), out);
        assertFalse(out.contains("explosion"), out);
        assertTrue(s.run("tick").startsWith("explosion: power 4.00 at -21.95 64.00 39.38\n"));
    }

    @Test
    void molotovGoesOffWhereItFirstLands() throws Exception {
        TestServer s = new TestServer();
        String out = s.run("join Alex", "Alex /grenade molotov", "Alex look 30 -30", "Alex right", "tick 52");
        // The same throw first lands in block -14 64 24, where the frag's bounce was heard, and
        // the four fires are its radius-1 ring with the center left out.
        assertTrue(out.contains("tick 52: blocks FIRE×4\n") && !out.contains("bounce"), out);
        World w = s.server.getWorld();
        for (int[] b : new int[][] {{-15, 24}, {-13, 24}, {-14, 23}, {-14, 25}}) {
            assertEquals(Material.FIRE, w.getType(b[0], 64, b[1]));
        }
        // A fire put out stays out: the fuse, ending at tick 100, sets off no second molotov.
        s.run("tick 20");
        assertEquals("", s.run("setblock -15 64 24 air", "tick 40"));
        // Thrown level and straight ahead, as a player first faces, it flies until it lands.
        s = new TestServer();
        // At yaw 0 and pitch 0 the throw goes along +z, and the fire in 0 64 9 lies on that line.
        out = s.run("join Alex", "Alex /grenade molotov", "tick 2", "Alex right", "tick 12");
        assertTrue(out.endsWith("tick 14: blocks FIRE×4\n"), out);
        assertEquals(Material.FIRE, s.server.getWorld().getType(0, 64, 9));
    }

    @Test
    void flashBangBlindsAPlayerFacingItInTheOpenOnly() throws Exception {
        TestServer s = new TestServer();
        // Carl faces it too, from behind a stone block.
        String out = s.run("join Alex", "join Bob", "join Carl", "Bob tp -13.5 64 20.5", "Carl tp -16.5 64 19.5",
                "Carl look -30 20", "setblock -16 65 21 stone", "Alex /grenade flash_bang",
                "Alex look 30 -30", "Alex right", "Alex tp -13.5 64 28.5", "Alex look 0 0", "tick 50");
        // The thrower ends turned to yaw 0, and the third player, turned toward the grenade, has
        // the stone block -16 65 21 at eye height in between; only the player facing it in the
        // open is blinded, for 243 ticks against 300 when it goes off in hand.
        assertTrue(out.contains("[Bob] potion: BLINDNESS 243 0\n"), out);
        assertFalse(out.contains("[Alex] potion") || out.contains("[Carl] potion"), out);
    }
}
