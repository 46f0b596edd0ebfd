import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void enablingWritesTheConfigsAndGunListsThem() throws Exception {
        TestServer s = new TestServer();
        File data = new File(s.folder, "plugins/ThaneGuns");
        assertEquals("[AK47, Desert Eagle, Pump Action Shotgun, AWP, Uzi, USP]",
                YamlConfiguration.loadConfiguration(new File(data, "guns.yml")).getKeys(false).toString());
        assertTrue(new File(data, "effects.yml").exists());
        s.run("join Alex");
        assertEquals("[Alex] pack: https://packs.example/gunpack/GunPack.zip\n[Alex] chat: Available guns:\n[Alex] chat: AK47\n"
                + "[Alex] chat: Desert Eagle\n[Alex] chat: Pump Action Shotgun\n[Alex] chat: AWP\n[Alex] chat: Uzi\n"
                + "[Alex] chat: USP\n[Alex] chat: /gun [gun name]\n", s.run("Alex /gun"));
    }
}
