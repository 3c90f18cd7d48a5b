// Stand-in for the TagAPI plug-in (org.kitteh.tag), written for SpHxGames (not TagAPI's code).
package org.kitteh.tag;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** The plug-in named TagAPI that the stand-in server holds when started with --tagapi. */
public class TagAPI extends JavaPlugin {
    @Override
    public String getName() {
        return "TagAPI";
    }

    /** Each other online player who sees the player gets the tag that the listeners leave. */
    public static void refreshPlayer(Player player) {
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            if (viewer != player && viewer.canSee(player)) {
                tag(viewer, player);
            }
        }
    }

    /** A newcomer sees the tags of each other online player he can see. */
    public static void showTags(Player viewer) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player != viewer && viewer.canSee(player)) {
                tag(viewer, player);
            }
        }
    }

    private static void tag(Player viewer, Player player) {
        PlayerReceiveNameTagEvent event = new PlayerReceiveNameTagEvent(viewer, player);
        Bukkit.getServer().getPluginManager().callEvent(event);
        player.tags.put(viewer.getName(), event.getTag());
    }
}
