/*
 * Awards tokens when a player kills an entity whose type has an entry under "drops" in the drops
 * config. It follows the same roll-and-multiply steps as block breaks, but it uses the permission
 * helper's drops multiplier and the "drops.shouldMessageOnDrop" switch.
 */
package com.qualetix.tokensplus.events;

import com.qualetix.tokensplus.TokensPlus;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

public class PlayerKillsEntity implements Listener {
	
	private TokensPlus plugin;
	public PlayerKillsEntity(TokensPlus plugin) { this.plugin = plugin; }
	
	@EventHandler
	public void onPlayerKillEntity(EntityDeathEvent event) {
		
		// getKiller is null when no player caused the death, for example fall damage or another
		// mob.
		Player player = event.getEntity().getKiller();
		LivingEntity entityKilled = event.getEntity();
		
		/*
		 * If the player didn't kill the entity, return!
		 */
		if(player == null)
			return;
		
		/*
		 * Checks if drop is in the drops config
		 */
		if(plugin.drops.getConfig().contains("drops."+entityKilled.getType().toString())) {
			
			/*
			 * Gets data values from the drops config
			 */
			boolean isDropEnabled = plugin.drops.getConfig().getBoolean("drops."+entityKilled.getType().toString()+".enabled");
			// The key is the entity type name, for example "drops.ZOMBIE".
			double dropChance = plugin.drops.getConfig().getDouble("drops."+entityKilled.getType().toString()+".dropChance");
			int tokensDropped = plugin.drops.getConfig().getInt("drops."+entityKilled.getType().toString()+".tokensDropped");
			// One shared message switch applies to all entity types.
			boolean shouldMessageOnDrop = plugin.drops.getConfig().getBoolean("drops.shouldMessageOnDrop");
			int dropsTokenMultiplier = plugin.permissionHelper.getPermissionBasedDropsTokenMultiplier(player);
			
			/*
			 * Random drop chance based on the drop chance in the drops config
			 */
			if(isDropEnabled) {
				// A negative chance means the drop always happens, since every roll is below 100.
				if(dropChance < 0)
					dropChance = 100;
				
				// The roll lies in [0, 100), so a chance of 10 succeeds on about one kill in ten
				// and a chance of 0 never does.
				double randomValueGenerated = Math.random() * 100;
				
				if(randomValueGenerated < dropChance) {
					
					// Example: 2 tokens with a multiplier of 4 credits 8, and the log and message
					// both show 8.
					tokensDropped *= dropsTokenMultiplier;
					
					plugin.tokenHelper.addTokens(player.getUniqueId(), tokensDropped);
					if(plugin.logs != null)
						plugin.logs.log(player.getName()+" received "+tokensDropped+" tokens from a mob drop ("+entityKilled.getType().toString()+")");
					
					if(shouldMessageOnDrop)
						player.sendMessage(plugin.messageHelper.addTokensMessage(tokensDropped));
					
				}
				
			}
			
		}
		
	}
	
}
