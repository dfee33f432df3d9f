// Stand-in for the Bukkit API's org.bukkit.entity.HumanEntity.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity, CommandSender {
    PlayerInventory getInventory();

    InventoryView openInventory(Inventory inventory);

    /** The inventory view open now: the player's own while no other is open. */
    InventoryView getOpenInventory();

    void closeInventory();
}
