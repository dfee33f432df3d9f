/*
 * Keeps withdrawn token items through death when the config says they should not drop. On death,
 * drops that match the configured token item's material and display name are taken out of the drop
 * list and stored in a map keyed by player UUID. On respawn, the stored items are added back to
 * the player's inventory and the map entry is removed. The two handlers share only that map, so
 * the return depends on a death having been recorded first.
 */
package com.qualetix.tokensplus.events;

import com.qualetix.tokensplus.TokensPlus;
import com.cryptomorin.xseries.XMaterial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerDies implements Listener {
    private final TokensPlus plugin;
    /**
     * Entries are added only on death and removed on respawn, and a second death before respawn
     * replaces the earlier list.
     */
    private HashMap<UUID, List<ItemStack>> inventoryCache = new HashMap<>();

    public PlayerDies(final TokensPlus plugin) { this.plugin = plugin; }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent e) {

        Player player = e.getEntity();
        List<ItemStack> itemsToSave = new ArrayList<>();

        // When this is true the handler does nothing and token items drop like any other item.
        boolean shouldDropOnDeath = this.plugin.getConfig().getBoolean("config.withdrawnTokens.shouldDropOnDeath");

        if (!shouldDropOnDeath) {

            List<ItemStack> droppedItems = e.getDrops();
            String material = this.plugin.getConfig().getString("config.withdrawnTokens.tokenItem.material");
            String name = this.plugin.getConfig().getString("config.withdrawnTokens.tokenItem.name");

            for (ItemStack item : droppedItems) {

                if (item == null) {
                    continue;
                }

                // The dropped item has no meta data
                if (!item.hasItemMeta()) {
                    continue;
                }

                // If the material type doesn't match, skip it
                if (item.getType() != XMaterial.matchXMaterial(material).get().parseMaterial()) {
                    continue;
                }

                // If the display name doesn't match, skip it
                if (!item.getItemMeta().getDisplayName().equals(this.plugin.color(name))) {
                    continue;
                }

                itemsToSave.add(item);

            }

            // Only players who dropped at least one token item get an entry, so respawn does
            // nothing for the others.
            if (!itemsToSave.isEmpty()) {

                inventoryCache.put(player.getUniqueId(), itemsToSave);

                // Removing the items from the event's drop list keeps them out of the world, and
                // doing it after the loop avoids changing the list while iterating over it.
                droppedItems.removeAll(itemsToSave);

                if(this.plugin.logs != null)
                    this.plugin.logs.log(player.getName()+" died, their token items have been cached: "+itemsToSave.toString());

            }

        }

    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent e) {

        Player player = e.getPlayer();

        if (inventoryCache.containsKey(player.getUniqueId())) {

            List<ItemStack> items = inventoryCache.get(player.getUniqueId());

            for (ItemStack item : items) {
                player.getInventory().addItem(item);
            }

            // Removing the entry means the items are returned only once per death.
            inventoryCache.remove(player.getUniqueId());

            if(this.plugin.logs != null)
                this.plugin.logs.log(player.getName()+" respawned, their token items have been returned: "+items.toString());

        }

    }

}
