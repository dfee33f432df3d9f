/*
 * Handles clicks in shop inventories, which are recognised by mapping the view's title, minus any
 * " - Page N" suffix, to a shop name that the shop helper confirms exists. Every click in such a
 * view is cancelled. Slots 48 and 50 reopen the shop on the previous or next page, and slot
 * settings are read from "shop.<name>.page<N>.items.<slot>" in the shops config. An item with a
 * price is bought when the balance covers it and the player has a free inventory slot. The
 * purchase removes the tokens, runs the item's console commands and may give a copy of the item.
 */
package com.qualetix.tokensplus.events;

import com.qualetix.tokensplus.TokensPlus;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PlayerClicksShopInventory implements Listener {

	private TokensPlus plugin;
	public PlayerClicksShopInventory(TokensPlus plugin) { this.plugin = plugin; }
	
	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		
		/*
		 * Initial Variable Setting
		 */
		InventoryView inventory = event.getView();
		// These values are read for every click, before it is known whether the view is a shop.
		Player player = (Player) event.getWhoClicked();
		int slotClicked = event.getRawSlot();
		ItemStack itemClicked = event.getView().getItem(slotClicked);
		int tokenBalance = plugin.tokenHelper.getTokens(player.getUniqueId());
		boolean shouldCloseShopOnPurchase = plugin.getConfig().getBoolean("config.shouldCloseShopOnPurchase");
		// Example: the title "Weapons - Page 2" becomes "Weapons" before the lookup, so every page
		// of one shop resolves to the same name.
		String shopName = plugin.shopHelper.shopTitleNameMap.get(inventory.getTitle().replaceAll(" - Page \\d+", "").trim());
		boolean isTokenPlusShopInventory = plugin.shopHelper.doesPermissionBasedShopExist(shopName);
		
		if(isTokenPlusShopInventory) {
			
			// The page number is taken from the full title, suffix included.
			int currentShopPage = plugin.shopHelper.getShopPage(inventory.getTitle());
			// A slot with no tokenCost reads as 0, which the check below treats as not for sale.
			int tokenCost = plugin.shops.getConfig().getInt("shop."+shopName+".page"+currentShopPage+".items."+slotClicked+".tokenCost");
			List<String> lore = plugin.shops.getConfig().getStringList("shop."+shopName+".page"+currentShopPage+".items."+slotClicked+".lore");
			
			boolean shouldGiveItemOnPurchase = plugin.shops.getConfig().getBoolean("shop."+shopName+".page"+currentShopPage+".items."+slotClicked+".shouldGiveItemOnPurchase");
			boolean shouldRemoveNameOnPurchase = plugin.shops.getConfig().getBoolean("shop."+shopName+".page"+currentShopPage+".items."+slotClicked+".shouldRemoveNameOnPurchase");
			boolean shouldRemoveLoreOnPurchase = plugin.shops.getConfig().getBoolean("shop."+shopName+".page"+currentShopPage+".items."+slotClicked+".shouldRemoveLoreOnPurchase");
			List<String> commands = plugin.shops.getConfig().getStringList("shop."+shopName+".page"+currentShopPage+".items."+slotClicked+".commands");
			
			// Cancelling before any branch stops shop items from being moved into the player's
			// inventory by the click itself.
			event.setCancelled(true);
			
			/*
			 * Page Next/Previous Function
			 */
			if(slotClicked == 48 || slotClicked == 50)
				if(itemClicked.equals(plugin.shopHelper.getPageNotAvailableItem()))
					;//Page not available (do nothing)
				else {
					// Slot 48 builds the page before the current one and slot 50 the page after
					// it, using the balance read above.
					player.closeInventory();
					Inventory shopInventory = plugin.shopHelper.getShopInventory(slotClicked == 48 ? 
							currentShopPage-1 : currentShopPage+1, tokenBalance, null, inventory.getTitle());
					// Opening is scheduled with zero delay so it runs on a later tick rather than
					// inside this click handler.
					Bukkit.getScheduler().runTaskLater(plugin, () -> player.openInventory(shopInventory), 0L);
				}
			
			/*
			 * Token Cost = 0 (Cancel the purchase)
			 */
			if(tokenCost == 0) {}//do nothing
				
			else {
				
				/*
				 * Enough tokens
				 */
				if(tokenBalance >= tokenCost) {
					
					/*
					 * Inventory full
					 */
					if(player.getInventory().firstEmpty() == -1)
						player.sendMessage(plugin.messageHelper.inventoryFullMessage());
					
					else {
						
						/*
						 * Removes tokens from player
						 */
						plugin.tokenHelper.removeTokens(player.getUniqueId(), tokenCost);
						// The log and the purchase message use the clicked item's display name,
						// not the shop's config entry.
						if(plugin.logs != null)
							plugin.logs.log(player.getName()+" purchased "+itemClicked.getItemMeta().getDisplayName()+" from "+shopName+" shop for "+tokenCost+" tokens");
						
						/*
						 * Sends message to player
						 */
						player.sendMessage(plugin.messageHelper.purchaseItemMessage(itemClicked.getItemMeta().getDisplayName(), tokenCost));
						
						/*
						 * Commands and Command Items
						 */
						if(commands != null) {
							for(String command : commands) {
								// Each command has "%playername%" replaced with the buyer's name
								// and runs as the console sender, so the buyer's own permissions
								// do not limit it.
								command = command.replaceAll("%playername%", player.getName());
								Bukkit.dispatchCommand(plugin.getServer().getConsoleSender(), command);
							}
						}
						
						/*
						 * Physical Item
						 */
						if(shouldGiveItemOnPurchase) {
							
							//A copy, so the shop's own item keeps its name and lore
							itemClicked = itemClicked.clone();
							
							//Remove the name
							if(shouldRemoveNameOnPurchase) {
								// Setting the display name to null clears the custom name from the
								// copy.
								ItemMeta itemClickedIM = itemClicked.getItemMeta();
								itemClickedIM.setDisplayName(null);
								itemClicked.setItemMeta(itemClickedIM);
							}
							
							//Removes the items lore
							if(shouldRemoveLoreOnPurchase) {
								ItemMeta itemClickedIM = itemClicked.getItemMeta();
								// Lore removal takes precedence, so the shop lore is applied only
								// when this flag is off.
								itemClickedIM.setLore(new ArrayList<>());
								itemClicked.setItemMeta(itemClickedIM);
							}
							
							//Replaces the items lore with the colored shop lore
							else {
								// Each configured lore line goes through plugin.color, and an
								// empty list leaves the copy with no lore.
								List<String> colorLore = new ArrayList<>();
								ItemMeta itemClickedIM = itemClicked.getItemMeta();
								if(lore != null)
									for(String line : lore)
										colorLore.add(plugin.color(line));
								itemClickedIM.setLore(colorLore);
								itemClicked.setItemMeta(itemClickedIM);
							}
							
							// The firstEmpty check above guarantees at least one empty slot before
							// this add.
							player.getInventory().addItem(itemClicked);
						}
						
						/*
						 * Close inventory
						 */
						if(shouldCloseShopOnPurchase)
							player.closeInventory();
						
					}
						
				}
				
				/*
				 * Not Enough tokens
				 */
				else
					player.sendMessage(plugin.messageHelper.cannotAffordMessage(itemClicked.getItemMeta().getDisplayName(), tokenCost));
					
			}
			
		}
		
	}
	
}
