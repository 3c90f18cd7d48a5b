// Stand-in for the TagAPI plug-in (org.kitteh.tag), written for SpHxGames (not TagAPI's code).
package org.kitteh.tag;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/** The viewer (getPlayer) is about to see the name tag of the named player. */
public class PlayerReceiveNameTagEvent extends PlayerEvent {
    private final Player named;
    private String tag;

    public PlayerReceiveNameTagEvent(Player viewer, Player named) {
        super(viewer);
        this.named = named;
        this.tag = named.getName();
    }

    public Player getNamedPlayer() {
        return named;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
