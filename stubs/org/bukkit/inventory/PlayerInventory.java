// Stand-in for the Bukkit API's org.bukkit.inventory.PlayerInventory: storage slots 0-35 (0-8 the
// hotbar), armour 36-39 and the off hand at 40.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    int getHeldItemSlot();
}
