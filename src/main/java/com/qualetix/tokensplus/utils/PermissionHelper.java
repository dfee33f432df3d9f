package com.qualetix.tokensplus.utils;

import com.qualetix.tokensplus.TokensPlus;

import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class PermissionHelper {
	
	private TokensPlus plugin;

	public PermissionHelper(TokensPlus plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Reads the number after "tokensplus.dropsmultiplier." in the player's effective permissions.
	 * For example, tokensplus.dropsmultiplier.3 gives 3, capped at drops.tokenMultiplierMaxValue.
	 * With no such permission, the result is 1.
	 */
	public int getPermissionBasedDropsTokenMultiplier(Player player) {
		int multiplier = 1;
		String permission = "tokensplus.dropsmultiplier.";
		int tokenMultiplierMaxValue = plugin.drops.getConfig().getInt("drops.tokenMultiplierMaxValue");
		Set<PermissionAttachmentInfo> effectPerms = player.getEffectivePermissions();
		
		// Each match overwrites the previous one, so with several such permissions the result
		// depends on set iteration order, not on the largest value.
		for (PermissionAttachmentInfo perm : effectPerms) {
			if(perm.getPermission().contains(permission)) {
				multiplier = Integer.parseInt(perm.getPermission().split(permission)[1]);
				// Only an upper bound is enforced here.
				if(multiplier > tokenMultiplierMaxValue) {
					multiplier = tokenMultiplierMaxValue;
				}
			}
		}
		return multiplier;
	}
	
	/**
	 * Uses the same scheme for tokensplus.blockbreakmultiplier., capped by
	 * blocks.tokenMultiplierMaxValue, which is also read from the drops config.
	 */
	public int getPermissionBasedBlockBreakTokenMultiplier(Player player) {
		int multiplier = 1;
		String permission = "tokensplus.blockbreakmultiplier.";
		int tokenMultiplierMaxValue = plugin.drops.getConfig().getInt("blocks.tokenMultiplierMaxValue");
		Set<PermissionAttachmentInfo> effectPerms = player.getEffectivePermissions();

		for (PermissionAttachmentInfo perm : effectPerms) {
			if(perm.getPermission().contains(permission)) {
				multiplier = Integer.parseInt(perm.getPermission().split(permission)[1]);
				if (multiplier > tokenMultiplierMaxValue) {
					multiplier = tokenMultiplierMaxValue;
				}
			}
		}
		return multiplier;
	}
	
	/**
	 * Operators always pass. Everyone else needs a permission whose text after "tokensplus.shop."
	 * equals shopName exactly, including case. For example, tokensplus.shop.weapons grants
	 * "weapons".
	 */
	public Boolean doesPlayerHaveShopPermission(Player player, String shopName) {
		String permission = "tokensplus.shop.";
		Boolean doesPlayerHaveShopPermission = false;

		if(player.isOp()) {
			return true;
		} else {
			Set<PermissionAttachmentInfo> effectPerms = player.getEffectivePermissions();
			
			for (PermissionAttachmentInfo perm : effectPerms) {
				if(perm.getPermission().contains(permission)) {
					String parsedShopName = perm.getPermission().split(permission)[1];
					if(shopName.equals(parsedShopName)) {
						doesPlayerHaveShopPermission = true;
					}
				}
				
			}
			return doesPlayerHaveShopPermission;
		}
	}
}
