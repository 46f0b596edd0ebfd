import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.entity.Player;

/**
 * The stand-in server in a new, empty folder, with the plug-in loaded from its plugin.yml in
 * target/classes as the server loads it from its jar, each time with classes of its own.
 */
class TestServer {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    final File folder;
    final Server server;
    private int read;

    TestServer() throws Exception {
        folder = Files.createTempDirectory("thaneguns").toFile();
        server = new Server(folder, new PrintStream(bytes, true, "UTF-8"));
        server.load(new File("target/classes"));
    }

    /** Runs console lines, and answers what they printed. */
    String run(String... lines) throws Exception {
        for (String line : lines) {
            server.execute(line);
        }
        String all = bytes.toString("UTF-8");
        String printed = all.substring(read);
        read = all.length();
        return printed;
    }

    Player player(String name) {
        return server.getOnlinePlayers().stream().filter(p -> p.getName().equals(name)).findFirst().get();
    }
}
