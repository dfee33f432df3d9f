// Stand-in for the Bukkit API's org.bukkit.OfflinePlayer.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    UUID getUniqueId();

    /** The name, or null for a player this server has never seen. */
    String getName();

    /** The online player, or null. */
    Player getPlayer();
}
