// Stand-in for the Bukkit API, written for SpHxGames (not Bukkit's code): only what the plug-in and the stand-in server use.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;

/** A flat world: stone up to y=63, air above, spawn at 0,64,0; the blocks that differ are kept per position. */
public class World {
    private final String name;
    private final Map<Long, Material> blocks = new HashMap<>();
    private boolean pvp;
    private long time;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0, 64, 0);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(key(x, y, z), flat(y));
    }

    public void setType(int x, int y, int z, Material type) {
        if (type == flat(y)) {
            blocks.remove(key(x, y, z));
        } else {
            blocks.put(key(x, y, z), type);
        }
    }

    private static Material flat(int y) {
        return y <= 63 ? Material.STONE : Material.AIR;
    }

    private static long key(int x, int y, int z) {
        return ((x & 0xFFFFFFL) << 40) | ((z & 0xFFFFFFL) << 16) | (y & 0xFFFFL);
    }

    /** The height of the first air block above the highest solid one, in this world at the location's x and z. */
    public int getHighestBlockYAt(Location location) {
        int x = (int) Math.floor(location.getX());
        int z = (int) Math.floor(location.getZ());
        for (int y = getMaxHeight() - 1; y >= 0; y--) {
            if (getType(x, y, z) != Material.AIR) {
                return y + 1;
            }
        }
        return 0;
    }

    public int getMaxHeight() {
        return 256;
    }

    public List<Player> getPlayers() {
        return new ArrayList<>(Arrays.asList(Bukkit.getOnlinePlayers()));
    }

    public void setPVP(boolean pvp) {
        this.pvp = pvp;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Entity spawnEntity(Location location, EntityType type) {
        return type == EntityType.FIREWORK ? new Firework(location) : new Entity(type, location);
    }
}
