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
	 * Denied permissions and suffixes that are not numbers, such as "*", are skipped. With no such
	 * permission, the result is 1.
	 */
	public int getPermissionBasedDropsTokenMultiplier(Player player) {
		return getPermissionBasedTokenMultiplier(player, "tokensplus.dropsmultiplier.", "drops.tokenMultiplierMaxValue");
	}
	
	/**
	 * Uses the same scheme for tokensplus.blockbreakmultiplier., capped by
	 * blocks.tokenMultiplierMaxValue, which is also read from the drops config.
	 */
	public int getPermissionBasedBlockBreakTokenMultiplier(Player player) {
		return getPermissionBasedTokenMultiplier(player, "tokensplus.blockbreakmultiplier.", "blocks.tokenMultiplierMaxValue");
	}
	
	private int getPermissionBasedTokenMultiplier(Player player, String permission, String maxValuePath) {
		// Starts below every value, so the largest of several such permissions wins.
		int multiplier = Integer.MIN_VALUE;
		int tokenMultiplierMaxValue = plugin.drops.getConfig().getInt(maxValuePath);
		Set<PermissionAttachmentInfo> effectPerms = player.getEffectivePermissions();
		
		for (PermissionAttachmentInfo perm : effectPerms) {
			if(perm.getPermission().contains(permission) && perm.getValue()) {
				try {
					multiplier = Math.max(multiplier, Integer.parseInt(perm.getPermission().split(permission)[1]));
				} catch (NumberFormatException e) {
					continue;
				}
				// Only an upper bound is enforced here.
				if(multiplier > tokenMultiplierMaxValue) {
					multiplier = tokenMultiplierMaxValue;
				}
			}
		}
		return multiplier == Integer.MIN_VALUE ? 1 : multiplier;
	}
	
	/**
	 * Operators always pass. Everyone else needs a granted, not denied, permission whose text after
	 * "tokensplus.shop." equals shopName exactly, including case. For example,
	 * tokensplus.shop.weapons grants "weapons".
	 */
	public Boolean doesPlayerHaveShopPermission(Player player, String shopName) {
		String permission = "tokensplus.shop.";
		Boolean doesPlayerHaveShopPermission = false;

		if(player.isOp()) {
			return true;
		} else {
			Set<PermissionAttachmentInfo> effectPerms = player.getEffectivePermissions();
			
			for (PermissionAttachmentInfo perm : effectPerms) {
				if(perm.getPermission().contains(permission) && perm.getValue()) {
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
