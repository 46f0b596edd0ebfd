/*
 * Checks guns through their item: the main-hand stack amount is the ammunition, so firing,
 * reloading and a gun rebuilt from its item are read off that stack and the printed sounds.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.Test;

import objects.Gun;

class GunTest {
    static int ammo(TestServer s) {
        return s.player("Alex").getInventory().getItemInMainHand().getAmount();
    }

    @Test
    void gunGivesAFullClipOrSaysTheNameIsUnknown() throws Exception {
        TestServer s = new TestServer();
        s.run("join Alex", "Alex /gun awp");
        assertEquals(8, ammo(s));
        assertTrue(s.run("Alex /gun nope").endsWith("[Alex] chat: nope is not an available gun!\n"));
    }

    @Test
    void desertEagleUsesARoundEachShotAndReloadsAfterTheLast() throws Exception {
        TestServer s = new TestServer();
        s.run("join Alex", "Alex /gun desert eagle");
        // A left click with a full clip prints nothing.
        assertEquals("", s.run("Alex left"));
        for (int left = 5; left > 0; left--) {
            assertTrue(s.run("Alex right", "tick 10").contains("[Alex] sound: deagle.close VOICE"));
            assertEquals(left, ammo(s));
        }
        // Firing the last round starts the reload at once; through the next 29 ticks the bar is
        // full while the stack stays at 1, since a count of 0 would be the empty stack, and the
        // thirtieth tick refills it to 6.
        assertEquals("[Alex] sound: deagle.close VOICE at 0.50 64.00 0.50\n"
                + "[Alex] sound: deagle.reloadstart RECORDS at 0.50 65.62 0.50\n", s.run("Alex right"));
        assertTrue(s.run("tick 29").contains("[Alex] actionbar: Reloading Desert Eagle ██████████\n"));
        assertEquals(1, ammo(s));
        assertEquals("[Alex] sound: deagle.reloadend RECORDS at 0.50 65.62 0.50\n", s.run("tick"));
        assertEquals(6, ammo(s));
    }

    @Test
    void changedSoundsStayOnTheGunAfterARestart() throws Exception {
        TestServer s = new TestServer();
        s.run("join Alex", "Alex /gun desert eagle");
        PlayerInventory inv = s.player("Alex").getInventory();
        // Classes that know no gun yet rebuild it from its item first, then find it.
        Gun.getGun(s.player("Alex"), inv.getItemInMainHand());
        Gun.getGun(s.player("Alex"), inv.getItemInMainHand()).setClose("deagle.silenced");
        // A new server loads classes of its own, so the changed sound can only reach it on the
        // copied item.
        TestServer restarted = new TestServer();
        restarted.run("join Alex");
        restarted.player("Alex").getInventory().setItem(0, inv.getItemInMainHand());
        assertTrue(restarted.run("Alex right").contains("[Alex] sound: deagle.silenced VOICE"));
    }

    @Test
    void shotgunLoadsOneShellPerBullet() throws Exception {
        TestServer s = new TestServer();
        s.run("join Alex", "Alex /gun pump action shotgun", "Alex right");
        String out = s.run("Alex left", "tick 40");
        // Splitting gives one more piece than there are sounds, so 7 shells go in: the shot's
        // seven pellets used one shell each, and 1 plus 7 makes 8.
        assertEquals(8, out.split("sound: pump_action.insertshell").length);
        assertEquals(8, ammo(s));
    }

    @Test
    void awpZoomsWhileSneakingAndScrolling() throws Exception {
        TestServer s = new TestServer();
        s.run("join Alex", "Alex /gun awp");
        // While sneaking, slot changes step the walk speed through -0.3, -0.15 and -0.01 and back;
        // unsneaking resets it to 0.0, and the later change sets no speed and leaves slot 1 held.
        String out = s.run("Alex sneak", "Alex slot 8", "Alex slot 7", "Alex slot 6", "Alex slot 1",
                "Alex slot 2", "Alex slot 3", "Alex unsneak", "Alex slot 1");
        List<String> speeds = new ArrayList<>();
        Matcher m = Pattern.compile("abilities: walk speed (\\S+),").matcher(out);
        while (m.find()) {
            speeds.add(m.group(1));
        }
        assertEquals("[-0.3, -0.15, -0.01, -0.15, -0.3, 0.0]", speeds.toString());
        assertFalse(out.contains("Exception"), out);
        assertEquals(1, s.player("Alex").getInventory().getHeldItemSlot());
    }
}
