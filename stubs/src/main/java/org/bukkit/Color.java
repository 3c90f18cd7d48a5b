// Stand-in for the Bukkit API, written for SpHxGames (not Bukkit's code): only what the plug-in and the stand-in server use.
package org.bukkit;

public enum Color {
    RED, AQUA, FUCHSIA, YELLOW, LIME, ORANGE, PURPLE, GREEN, MAROON, OLIVE, SILVER, NAVY, BLUE, TEAL, BLACK, GRAY, WHITE
}
