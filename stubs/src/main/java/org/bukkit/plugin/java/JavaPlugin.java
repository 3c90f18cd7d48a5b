// Stand-in for the Bukkit API, written for SpHxGames (not Bukkit's code): only what the plug-in and the stand-in server use.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * load builds the plug-in from its jar and sets the server, description, class loader and data
 * folder that the other methods read.
 */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private URLClassLoader loader;
    private FileConfiguration config;

    /** Loads a plug-in's jar by its plugin.yml, with a class loader of its own, and registers its commands. */
    public static JavaPlugin load(Server server, File jar) throws Exception {
        PluginDescriptionFile description;
        try (JarFile file = new JarFile(jar)) {
            description = new PluginDescriptionFile(file.getInputStream(file.getEntry("plugin.yml")));
        }
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, JavaPlugin.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // the jar's own classes first, so that each server holds its own copy of the plug-in's statics
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    try {
                        return loaded != null ? loaded : findClass(name);
                    } catch (ClassNotFoundException e) {
                        return super.loadClass(name, resolve);
                    }
                }
            }
        };
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.server = server;
        plugin.description = description;
        plugin.loader = loader;
        plugin.dataFolder = new File(server.folder, "plugins/" + description.getName());
        for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
            Object usage = command.getValue() == null ? null : command.getValue().get("usage");
            server.commands.put(command.getKey().toLowerCase(), new PluginCommand(command.getKey(), usage == null ? "/" + command.getKey() : usage.toString()));
        }
        return plugin;
    }

    @Override
    public String getName() {
        return description.getName();
    }

    public Server getServer() {
        return server;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public PluginCommand getCommand(String name) {
        // Unlike Bukkit, which gives null for another plug-in's command, this stub returns
        // whatever command the server holds under that name.
        return server.commands.get(name.toLowerCase());
    }

    /** A resource of the plug-in's own jar, or null. */
    public InputStream getResource(String name) {
        try {
            URL url = loader.findResource(name);
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    public FileConfiguration getConfig() {
        // Unlike Bukkit, which also sets the jar's own config.yml as defaults, this stub reads
        // only the data folder's file.
        if (config == null) {
            config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not save config.yml of " + getName(), e);
        }
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }
}
