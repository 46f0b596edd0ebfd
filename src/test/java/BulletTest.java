/*
 * Runs console lines on a fresh server and checks the printed trace of each shot: which bodies are
 * damaged and by how much, where the bullet stops, who hears a near miss, and where the trail
 * lies. The joining player is entity 1, so spawned bodies are numbered from 2 in the order they
 * appear.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class BulletTest {
    /**
     * AWP damage of 15 leaves 5, so a zombie starts with 20 health.
     */
    static final String HIT = "damage: ZOMBIE#2 15.00 by Alex (health 5.00)\n";

    @Test
    void awpHitsBothZombiesInARow() throws Exception {
        TestServer s = new TestServer();
        s.run("join Alex");
        // Both zombies in line are damaged, which needs the multishot flag to carry the bullet
        // past the first body it hits.
        assertEquals("spawned: ZOMBIE#2 at 0.50 64.00 10.50\nspawned: ZOMBIE#3 at 0.50 64.00 14.50\n"
                + "[Alex] pack: https://packs.example/gunpack/GunPack.zip\n" + HIT
                + "damage: ZOMBIE#3 15.00 by Alex (health 5.00)\n[Alex] sound: awp.close VOICE at 0.50 64.00 0.50\n"
                + "tick 1: particles SPELL_INSTANT×38\n", s.run("spawn zombie 0.5 64 10.5", "spawn zombie 0.5 64 14.5",
                "Alex /gun awp", "Alex right", "tick 5"));
    }

    @Test
    void bulletStopsAtTheFirstZombieAWallOrItsRange() throws Exception {
        TestServer s = new TestServer();
        String out = s.run("join Alex", "spawn zombie 0.5 64 6.5", "spawn zombie 0.5 64 8.5",
                "Alex /gun desert eagle", "Alex right", "tick");
        // The desert eagle's 6 leaves 14 of 20, and its bullet stops there, so the zombie two
        // blocks behind is untouched.
        assertTrue(out.contains("damage: ZOMBIE#2 6.00 by Alex (health 14.00)"), out);
        assertFalse(out.contains("ZOMBIE#3 6.00"), out);
        s = new TestServer();
        // From eyes at y 65.62 looking along z, quarter steps from z 0.5 enter the stone block 0
        // 65 5 after 4.5 blocks, so the bullet stops short of the zombie and its trail shrinks to
        // one particle.
        out = s.run("join Alex", "setblock 0 65 5 stone", "spawn zombie 0.5 64 10.5", "Alex /gun awp",
                "Alex right", "tick");
        assertFalse(out.contains("damage:"), out);
        assertTrue(out.endsWith("tick 1: particles SPELL_INSTANT×1\n"), out);
        s = new TestServer();
        // Though the AWP pierces, its range reaches the body at z 300.5 but not the one a block
        // further.
        out = s.run("join Alex", "spawn zombie 0.5 64 300.5", "spawn zombie 0.5 64 301.5", "Alex /gun awp",
                "Alex right", "tick");
        assertTrue(out.contains(HIT) && !out.contains("ZOMBIE#3 15"), out);
    }

    @Test
    void akFiresAgainWhileTheClickLasts() throws Exception {
        TestServer s = new TestServer();
        // One click held over 8 ticks fires three times, and 27 left means the clip held 30.
        String out = s.run("join Alex", "Alex /gun ak47", "Alex right", "tick 8");
        assertEquals(3, out.split("\\[Alex\\] sound: ak.close VOICE at 0.50 64.00 0.50").length - 1, out);
        assertEquals(27, s.player("Alex").getInventory().getItemInMainHand().getAmount());
    }

    @Test
    void reloadedDamageableEntitiesDecideWhoIsHit() throws Exception {
        TestServer s = new TestServer();
        // With players the only damageable type, the zombie in between is skipped, and the player
        // who is hit hears no near miss.
        File f = new File(s.folder, "plugins/ThaneGuns/effects.yml");
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(f);
        yml.set("damageable entities", Arrays.asList("player"));
        yml.save(f);
        s.run("join Alex", "join Bob", "Bob tp 0.5 64 10.5", "spawn zombie 0.5 64 6.5");
        assertEquals("", s.run("/reffects", "/reffect"));
        String out = s.run("Alex /gun awp", "Alex right", "tick");
        assertTrue(out.contains("damage: PLAYER#2 15.00 by Alex (health 5.00)"), out);
        assertFalse(out.contains("ZOMBIE#3 15") || out.contains("effect.miss"), out);
    }

    @Test
    void playerBesideThePathHearsTheNearMissOnce() throws Exception {
        TestServer s = new TestServer();
        // The eyes sit at 1.5 65.62 6.5, a block beside the path; the distance, the root of 1 plus
        // (z - 6.5) squared, first drops to 2 or less at z 5.00, the first quarter step past about
        // 4.77.
        String out = s.run("join Alex", "join Bob", "Bob tp 1.5 64 6.5", "Alex /gun awp", "Alex right", "tick");
        assertEquals(1, out.split("effect.miss").length - 1, out);
        assertTrue(out.contains("[Bob] sound: effect.miss VOICE at 0.50 65.62 5.00\n"), out);
        assertFalse(out.contains("damage:"), out);
    }

    @Test
    void shotgunSmokeTrailLiesFrom2To8Blocks() throws Exception {
        // Trail particles lie whole blocks from the eyes along a unit direction, so 7 at each of
        // blocks 2 to 8 shows seven pellets each drawing that stretch.
        TestServer s = new TestServer();
        s.run("join Alex", "Alex /gun pump action shotgun", "Alex right", "tick");
        Location eye = s.player("Alex").getEyeLocation();
        Map<Long, Integer> blocks = new TreeMap<>();
        for (Location l : s.server.getWorld().shown.get("SMOKE_LARGE")) {
            blocks.merge(Math.round(l.distance(eye) * 1000), 1, Integer::sum);
        }
        assertEquals("{2000=7, 3000=7, 4000=7, 5000=7, 6000=7, 7000=7, 8000=7}", blocks.toString());
    }
}
