// Stand-in for the Bukkit API, written for SpHxGames (not Bukkit's code): only what the plug-in and the stand-in server use.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** Only players die in the stand-in, so the entity is a Player. */
public class EntityDeathEvent extends Event {
    private final Player entity;
    private final List<ItemStack> drops;

    public EntityDeathEvent(Player entity, List<ItemStack> drops) {
        this.entity = entity;
        this.drops = drops;
    }

    public Player getEntity() {
        return entity;
    }

    public List<ItemStack> getDrops() {
        return drops;
    }
}
