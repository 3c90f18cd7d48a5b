// Stand-in for the Bukkit API, written for SpHxGames (not Bukkit's code): only what the plug-in and the stand-in server use.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static int getMaxPlayers() {
        return server.getMaxPlayers();
    }

    public static Player[] getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static void broadcastMessage(String message) {
        server.broadcastMessage(message);
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    public static void shutdown() {
        server.shutdown();
    }
}
