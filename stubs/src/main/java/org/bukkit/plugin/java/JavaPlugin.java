// Part of the stand-in for the Minecraft server: the plug-in base class, and the class loader that
// gives each loaded plug-in jar classes of its own.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private File dataFolder;

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Server getServer() {
        return server;
    }

    /** The plug-in whose jar holds the class. */
    public static JavaPlugin getProvidingPlugin(Class<?> clazz) {
        return ((Loader) clazz.getClassLoader()).plugin;
    }

    /** Loads a plug-in from its jar (or class folder): its own classes first, the server's API from the server. */
    public static class Loader extends URLClassLoader {
        private JavaPlugin plugin;

        public Loader(File path, ClassLoader server) throws MalformedURLException {
            super(new URL[] {path.toURI().toURL()}, server);
        }

        public JavaPlugin create(String main, Server server, String name) throws ReflectiveOperationException {
            plugin = (JavaPlugin) loadClass(main).newInstance();
            plugin.server = server;
            plugin.dataFolder = new File(server.getFolder(), "plugins/" + name);
            return plugin;
        }

        @Override
        protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            Class<?> c = findLoadedClass(name);
            if (c == null && findResource(name.replace('.', '/') + ".class") != null) {
                c = findClass(name);
            }
            return c != null ? c : super.loadClass(name, resolve);
        }
    }
}
