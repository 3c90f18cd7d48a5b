// Stand-in for the Bukkit API, written for SpHxGames (not Bukkit's code): only what the plug-in and the stand-in server use.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

/** An item by its numeric id, as in 2013; show prints the id where Material names none. */
public class ItemStack {
    private final int id;
    private final int amount;
    private final short damage;
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
    private ItemMeta meta;

    public ItemStack(int id) {
        this(id, 1);
    }

    public ItemStack(int id, int amount) {
        this(id, amount, (short) 0);
    }

    public ItemStack(int id, int amount, short damage) {
        this.id = id;
        this.amount = amount;
        this.damage = damage;
    }

    public Material getType() {
        return Material.getMaterial(id);
    }

    public void addEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    public ItemMeta getItemMeta() {
        return meta != null ? meta : getType() == Material.WRITTEN_BOOK ? new BookMeta() : new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta;
        return true;
    }

    @Override
    public String toString() {
        return (getType() != null ? getType().toString() : String.valueOf(id)) + " x" + amount + (damage != 0 ? ":" + damage : "")
                + (enchantments.isEmpty() ? "" : " " + enchantments) + (meta != null ? " " + meta : "");
    }
}
