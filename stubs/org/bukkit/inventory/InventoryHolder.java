// Stand-in for the Bukkit API's org.bukkit.inventory.InventoryHolder: the owner of an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
}
