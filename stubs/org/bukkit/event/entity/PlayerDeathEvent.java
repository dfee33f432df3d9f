// Stand-in for the Bukkit API's org.bukkit.event.entity.PlayerDeathEvent.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Bukkit's, it carries no death message.
 */
public class PlayerDeathEvent extends EntityDeathEvent {

    public PlayerDeathEvent(Player player, List<ItemStack> drops) {
        super(player, drops);
    }

    @Override
    public Player getEntity() {
        return (Player) super.getEntity();
    }
}
