// Stand-in for the Bukkit API's org.bukkit.entity.Player.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;

public interface Player extends HumanEntity, OfflinePlayer {
    boolean isSneaking();
}
