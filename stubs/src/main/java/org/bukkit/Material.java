// Stand-in for the Bukkit API, written for SpHxGames (not Bukkit's code): only what the plug-in and the stand-in server use.
package org.bukkit;

public enum Material {
    AIR(0), STONE(1), GRASS(2), OBSIDIAN(49), DIAMOND_BLOCK(57), GLOWSTONE(89), BEACON(138), COMPASS(345), WRITTEN_BOOK(387);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    /** The material of an item id, or null for an id that this stand-in does not name. */
    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id) {
                return material;
            }
        }
        return null;
    }
}
