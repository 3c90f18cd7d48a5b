// Stand-in for the Bukkit API, written for SpHxGames (not Bukkit's code): only what the plug-in and the stand-in server use.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * In Bukkit, Entity is an interface.
 */
public class Entity {
    private final EntityType type;
    protected Location location;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location.clone();
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }
}
