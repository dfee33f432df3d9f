/*
 * Awards tokens when a player breaks a block whose material has an entry under "blocks" in the
 * drops config. The handler reads that entry's enabled flag, chance and base amount, and rolls
 * against the chance. On success it scales the amount by the player's permission-based multiplier
 * and credits it through the token helper, then optionally logs it and messages the player.
 */
package com.qualetix.tokensplus.events;

import com.qualetix.tokensplus.TokensPlus;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class PlayerBreaksBlock implements Listener {
	
	private TokensPlus plugin;
	public PlayerBreaksBlock(TokensPlus plugin) { this.plugin = plugin; }
	
	// A break that another plug-in cancelled, such as in a protected area, drops no tokens.
	@EventHandler(ignoreCancelled = true)
	public void onBlockBreak(BlockBreakEvent e) {
		
		Player player = e.getPlayer();
		Block block = e.getBlock();
		
		if(player == null)
			return;
		
		// The key is the block's material name, for example "blocks.DIAMOND_ORE", so materials
		// with no entry give nothing.
		if(plugin.drops.getConfig().contains("blocks."+block.getType())) {
			
			/*
			 * Gets data values from the drops config
			 */
			boolean isDropEnabled = plugin.drops.getConfig().getBoolean("blocks."+block.getType()+".enabled");
			double dropChance = plugin.drops.getConfig().getDouble("blocks."+block.getType()+".dropChance");
			int tokensDropped = plugin.drops.getConfig().getInt("blocks."+block.getType()+".tokensDropped");
			// The message switch is one shared setting directly under "blocks", not a per-material
			// value.
			boolean shouldMessageOnDrop = plugin.drops.getConfig().getBoolean("blocks.shouldMessageOnBlockBreak");
			int dropsTokenMultiplier = plugin.permissionHelper.getPermissionBasedBlockBreakTokenMultiplier(player);
			
			/*
			 * Random drop chance based on the drop chance in the drops config
			 */
			if(isDropEnabled) {
				// A negative chance means the drop always happens, since every roll is below 100.
				if(dropChance < 0)
					dropChance = 100;
				
				// Math.random() * 100 lies in [0, 100), so a chance of 25 succeeds on about one
				// break in four and a chance of 0 never succeeds.
				double randomValueGenerated = Math.random() * 100;
				
				if(randomValueGenerated < dropChance) {
						
					// Example: 5 tokens with a multiplier of 3 credits 15, and the log and message
					// both show the scaled amount.
					tokensDropped *= dropsTokenMultiplier;
					
					plugin.tokenHelper.addTokens(player.getUniqueId(), tokensDropped);
					if(plugin.logs != null)
						plugin.logs.log(player.getName()+" received "+tokensDropped+" tokens from a block break ("+block.getType()+")");
					
					if(shouldMessageOnDrop)
						player.sendMessage(plugin.messageHelper.addTokensMessage(tokensDropped));
					
				}
				
			}
			
		}
		
	}
	
}
