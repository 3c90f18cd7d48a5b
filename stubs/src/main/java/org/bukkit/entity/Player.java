// Stand-in for the Bukkit API, written for SpHxGames (not Bukkit's code): only what the plug-in and the stand-in server use.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** A player of the console: what he is sent is printed "[NAME] text"; sounds have no device, the last one is kept. */
public class Player extends Entity implements CommandSender {
    private final String name;
    private String displayName;
    private final PlayerInventory inventory = new PlayerInventory();
    public double health = 20;
    public int food = 20;
    public float exp;
    public int fireTicks;
    public GameMode gameMode = GameMode.SURVIVAL;
    public Player killer;
    public Sound lastSound;
    public Location compassTarget;
    public final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    /** The players that this one cannot see. */
    public final Set<Player> hidden = new HashSet<>();
    /** The name tag of this player that each viewer (by name) sees. */
    public final Map<String, String> tags = new LinkedHashMap<>();

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
        this.displayName = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().out.println("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String node) {
        Server server = Bukkit.getServer();
        return server.ops.contains(name) || server.permissions.getOrDefault(name, Set.of()).contains(node);
    }

    /**
     * Bukkit fires a PlayerTeleportEvent, which can cancel the move and make this return false;
     * here no event fires and the result is always true.
     */
    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    /**
     * Bukkit throws IllegalArgumentException for health below 0 or above the maximum, and 0 kills
     * the player; this stub stores any value and kills no one.
     */
    public void setHealth(double health) {
        this.health = health;
    }

    public void setFoodLevel(int food) {
        this.food = food;
    }

    public void setExp(float exp) {
        this.exp = exp;
    }

    public void setFireTicks(int fireTicks) {
        this.fireTicks = fireTicks;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Player getKiller() {
        return killer;
    }

    public void kickPlayer(String reason) {
        Bukkit.getServer().kick(this, reason);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        lastSound = sound;
    }

    public void setCompassTarget(Location target) {
        compassTarget = target.clone();
    }

    /** The other online players within x, y and z blocks of this one. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        for (Player other : Bukkit.getOnlinePlayers()) {
            Location at = other.location;
            if (other != this && Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y
                    && Math.abs(at.getZ() - location.getZ()) <= z) {
                near.add(other);
            }
        }
        return near;
    }

    public void addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public void hidePlayer(Player player) {
        hidden.add(player);
    }

    public void showPlayer(Player player) {
        hidden.remove(player);
    }

    public boolean canSee(Player player) {
        return !hidden.contains(player);
    }
}
