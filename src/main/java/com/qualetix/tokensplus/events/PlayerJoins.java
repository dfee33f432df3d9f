/*
 * Makes sure each joining player has a token record. When MySQL is enabled, the SQL helper creates
 * it. Otherwise the token helper creates it with the configured default balance, or, for a player
 * who already exists, updates their stored name.
 */
package com.qualetix.tokensplus.events;

import com.qualetix.tokensplus.TokensPlus;

import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoins implements Listener {
	
	private TokensPlus plugin;
	public PlayerJoins(TokensPlus plugin) { this.plugin = plugin; }
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		
		UUID uuid = event.getPlayer().getUniqueId();
		int defaultTokenAmount = plugin.getConfig().getInt("config.defaultTokenAmount");
		boolean mySQLEnabled = plugin.getConfig().getBoolean("config.MySQL.enabled");
		
		/*
		 * MySQL helper method
		 */
		if(mySQLEnabled) {
			// On this path the default amount read above is not passed on, and no name update is
			// made.
			plugin.sqlHelper.createPlayer(uuid);
			return;
		}
		
		/*
		 * Token helper method when MySQL is disabled
		 */
		else if(!plugin.tokenHelper.doesPlayerExist(uuid))
			plugin.tokenHelper.createPlayer(uuid, defaultTokenAmount);
		
		/*
		 * Existing player, update the stored player name
		 */
		else
			plugin.tokenHelper.updatePlayerName(uuid);
		
	}
	
}
