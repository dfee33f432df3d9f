// Stand-in for the Bukkit API's org.bukkit.inventory.Inventory.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
    int getSize();

    /** The stack in the slot itself, not a copy, or null. */
    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    /** Stacks onto similar items first, then fills empty slots; returns what did not fit. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    /** The first empty storage slot, or -1. */
    int firstEmpty();
}
