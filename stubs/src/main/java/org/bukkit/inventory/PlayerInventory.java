// Stand-in for the Bukkit API, written for SpHxGames (not Bukkit's code): only what the plug-in and the stand-in server use.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/** 36 slots, the first one held in hand, and four armour slots. */
public class PlayerInventory {
    private final ItemStack[] contents = new ItemStack[36];
    private final ItemStack[] armour = new ItemStack[4];

    public void clear() {
        Arrays.fill(contents, null);
    }

    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            int slot = Arrays.asList(contents).indexOf(null);
            if (slot >= 0) {
                contents[slot] = item;
            }
        }
    }

    public void setHelmet(ItemStack item) {
        armour[0] = item;
    }

    public void setChestplate(ItemStack item) {
        armour[1] = item;
    }

    public void setLeggings(ItemStack item) {
        armour[2] = item;
    }

    public void setBoots(ItemStack item) {
        armour[3] = item;
    }

    public ItemStack getItemInHand() {
        return contents[0] != null ? contents[0] : new ItemStack(0);
    }

    public void setItemInHand(ItemStack item) {
        contents[0] = item;
    }

    /** Empties the inventory and the armour, and returns what they held: a dead player's drops. */
    public List<ItemStack> takeAll() {
        List<ItemStack> items = new ArrayList<>(Arrays.asList(contents));
        items.addAll(Arrays.asList(armour));
        items.removeIf(Objects::isNull);
        clear();
        Arrays.fill(armour, null);
        return items;
    }

    @Override
    public String toString() {
        List<ItemStack> items = new ArrayList<>(Arrays.asList(contents));
        items.removeIf(Objects::isNull);
        return items + ", armour " + Arrays.toString(armour);
    }
}
