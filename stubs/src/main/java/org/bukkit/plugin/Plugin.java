// Stand-in for the Bukkit API, written for SpHxGames (not Bukkit's code): only what the plug-in and the stand-in server use.
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    void onLoad();

    void onEnable();

    void onDisable();
}
