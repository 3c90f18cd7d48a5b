// Stand-in for the Bukkit API, written for SpHxGames (not Bukkit's code): only what the plug-in and the stand-in server use.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.inventory.meta.FireworkMeta;

/** A firework has no renderer here: setting its meta prints where it goes off and how. */
public class Firework extends Entity {
    private FireworkMeta meta = new FireworkMeta();

    public Firework(Location location) {
        super(EntityType.FIREWORK, location);
    }

    public FireworkMeta getFireworkMeta() {
        return meta;
    }

    public void setFireworkMeta(FireworkMeta meta) {
        this.meta = meta;
        Bukkit.getServer().out.println("Firework at " + location + ": " + meta);
    }
}
