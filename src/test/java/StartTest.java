/*
 * Checks what enabling writes and what the commands hand out: config files, gun and grenade lists,
 * the given items and the resource-pack messages.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void enablingWritesTheConfigsAndGunListsThem() throws Exception {
        TestServer s = new TestServer();
        File data = new File(s.folder, "plugins/ThaneGuns");
        // The six top-level keys, in file order, match the order of the chat list below.
        assertEquals("[AK47, Desert Eagle, Pump Action Shotgun, AWP, Uzi, USP]",
                YamlConfiguration.loadConfiguration(new File(data, "guns.yml")).getKeys(false).toString());
        assertTrue(new File(data, "effects.yml").exists());
        s.run("join Alex");
        assertEquals("[Alex] pack: https://packs.example/gunpack/GunPack.zip\n[Alex] chat: Available guns:\n[Alex] chat: AK47\n"
                + "[Alex] chat: Desert Eagle\n[Alex] chat: Pump Action Shotgun\n[Alex] chat: AWP\n[Alex] chat: Uzi\n"
                + "[Alex] chat: USP\n[Alex] chat: /gun [gun name]\n", s.run("Alex /gun"));
    }

    @Test
    void commandsGiveGunsGrenadesAndTheMachineGun() throws Exception {
        TestServer s = new TestServer();
        s.run("join Alex");
        String pack = "[Alex] pack: https://packs.example/gunpack/GunPack.zip\n";
        // The pack offer line shows four times over these five commands, and smoke grenades come
        // five to a stack.
        assertEquals(pack + pack + "[Alex] chat: raygun is not an available gun!\n"
                + pack + "[Alex] chat: Available grenades:\n"
                + "[Alex] chat: FRAG\n[Alex] chat: SMOKE\n[Alex] chat: MOLOTOV\n[Alex] chat: FLASH_BANG\n[Alex] chat: TEAR_GAS\n"
                + "[Alex] chat: /grenade [frag|smoke|molotov|flash_bang|tear_gas]\n" + pack
                + "[Alex] inventory: 0* Desert Eagle x6, 1 Smoke Grenade x5, 2 Machine Gun x1\n",
                s.run("Alex /gun desert eagle", "Alex /gun raygun", "Alex /grenade", "Alex /grenade smoke", "Alex /mount",
                        "Alex inv"));
        PlayerInventory inv = s.player("Alex").getInventory();
        // Grenades are music-disc items and the machine gun is a potato, as these types show.
        assertEquals(Material.RECORD_4, inv.getItem(1).getType());
        assertEquals(Material.POTATO_ITEM, inv.getItem(2).getType());
    }

    @Test
    void packLinkOpensTheUrlAndFailedDownloadsGetIt() throws Exception {
        TestServer s = new TestServer();
        s.run("join Alex");
        String link = "[Alex] chat: [ LINK ]  [ INSTRUCTIONS ] <https://packs.example/gunpack/GunPack.zip>\n";
        String failed = "[Alex] chat: You have failed to download the resource pack!\n"
                + "[Alex] chat: Click here to download the raw file:\n" + link;
        // The four lines print one link and two failure notices, each notice repeating the link
        // after its own two lines.
        assertEquals(link + failed + failed,
                s.run("Alex /pack", "Alex pack declined", "Alex pack failed_download", "Alex pack accepted"));
    }
}
