// Stand-in for the Bukkit API, written for SpHxGames (not Bukkit's code): only what the plug-in and the stand-in server use.
package org.bukkit;

public enum Sound {
    BURP, WOOD_CLICK, ITEM_BREAK, SPLASH, ANVIL_USE, ENDERDRAGON_DEATH, NOTE_BASS_DRUM, NOTE_STICKS
}
