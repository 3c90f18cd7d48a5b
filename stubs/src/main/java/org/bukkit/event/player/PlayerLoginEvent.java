// Stand-in for the Bukkit API, written for SpHxGames (not Bukkit's code): only what the plug-in and the stand-in server use.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent {
    public enum Result {
        ALLOWED, KICK_FULL, KICK_OTHER
    }

    private Result result;
    private String message;

    public PlayerLoginEvent(Player player, Result result, String message) {
        super(player);
        this.result = result;
        this.message = message;
    }

    public Result getResult() {
        return result;
    }

    public void allow() {
        result = Result.ALLOWED;
    }

    public void disallow(Result result, String message) {
        this.result = result;
        this.message = message;
    }

    public String getKickMessage() {
        return message;
    }

    public void setKickMessage(String message) {
        this.message = message;
    }
}
