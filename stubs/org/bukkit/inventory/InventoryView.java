// Stand-in for the Bukkit API's org.bukkit.inventory.InventoryView: an open inventory above the
// player's own.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public abstract class InventoryView {

    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public abstract String getTitle();

    /**
     * Raw slots count the top inventory first, then the player's storage rows (slots 9-35), then
     * the hotbar (slots 0-8).
     */
    public ItemStack getItem(int rawSlot) {
        int topSize = getTopInventory().getSize();
        if (rawSlot < topSize) {
            return getTopInventory().getItem(rawSlot);
        }
        int slot = rawSlot - topSize;
        return getBottomInventory().getItem(slot < 27 ? slot + 9 : slot - 27);
    }
}
