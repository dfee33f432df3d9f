/*
 * Builds the chat text the plugin sends. Each method reads a template from plugin.messages'
 * config, swaps in %placeholders% and passes the result through plugin.color. Most single-line
 * messages first replace %prefix% with getPrefixMessage, which reads and colors messages.prefix on
 * every call, so no template is held in this class. Two methods send to a CommandSender instead of
 * returning a String: the help menu, chosen by the tokensplus.* permission, and the top-ten list,
 * whose rows come from sqlHelper when plugin.hikari is set and from tokenHelper otherwise.
 */
package com.qualetix.tokensplus.utils;

import com.qualetix.tokensplus.TokensPlus;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MessageHelper {

	/**
	 * Gives every method its route to the messages config, the balance helpers, the storage choice
	 * and plugin.color.
	 */
	private TokensPlus plugin;

	public MessageHelper(TokensPlus plugin) {
		this.plugin = plugin;
	}

	/**
	 * Senders holding tokensplus.* get messages.adminHelp and everyone else gets messages.help,
	 * one chat line per list entry. %amount% becomes the sender's balance only when the sender is
	 * a Player, so the console sees the placeholder as written. %version% is filled only in the
	 * admin list.
	 */
	public void getMainMenuMessage(CommandSender sender) {
		List<String> adminHelp = plugin.messages.getConfig().getStringList("messages.adminHelp");
		List<String> help = plugin.messages.getConfig().getStringList("messages.help");
		String line;

		if (sender.hasPermission("tokensplus.*")) {

			for (String message : adminHelp) {
				line = message;
				// The balance is fetched again for each line that holds %amount%, so a list with
				// three such lines makes three getTokens calls.
				if (sender instanceof Player && line.contains("%amount%")) {
					line = line.replace("%amount%", String.valueOf(plugin.tokenHelper.getTokens(((Player) sender).getUniqueId())));
				}
				if (line.contains("%version%")) {
					line = line.replace("%version%", plugin.getDescription().getVersion());
				}
				sender.sendMessage(plugin.color(line));
			}
		} else {
			for (String message : help) {
				if (sender instanceof Player) {
					if (message.contains("%amount%")) {
						line = message.replace("%amount%", String.valueOf(plugin.tokenHelper.getTokens(((Player) sender).getUniqueId())));
						sender.sendMessage(plugin.color(line));
					} else {
						sender.sendMessage(plugin.color(message));
					}
				} else {
					sender.sendMessage(plugin.color(message));
				}
			}
		}
	}

	/**
	 * Sends the header lines, one data line per ranked row, then the footer lines. Each row is
	 * "name:amount"; with data "%position%. %player% - %amount%", the first row "Miner:120" is
	 * sent as "1. Miner - 120".
	 */
	public void balanceTopMessage(CommandSender sender) {
		int position = 1;
		List<String> topTenBalanceHeader = plugin.messages.getConfig().getStringList("messages.topTenBalance.header");
		String topTenBalanceData = plugin.messages.getConfig().getString("messages.topTenBalance.data");
		List<String> topTenBalanceFooter = plugin.messages.getConfig().getStringList("messages.topTenBalance.footer");
		
		for (String message : topTenBalanceHeader) {
			sender.sendMessage(plugin.color(message));
		}
		
		ArrayList<String> topTenBalancesTokenized;
		
		// A non-null hikari selects the SQL-backed ranking, so both helpers must return rows in
		// the same "name:amount" form.
		if (plugin.hikari != null) {
			topTenBalancesTokenized = plugin.sqlHelper.getTopTenTokenBalancesWithName();
		} else {
			topTenBalancesTokenized = plugin.tokenHelper.getTopTenTokenBalancesWithName();
		}
		
		for (String topTenBalances : topTenBalancesTokenized) {
			// A row with extra ':' keeps only its first two pieces. A row with no ':' has no
			// split[1], so a template holding %amount% throws ArrayIndexOutOfBoundsException
			// there.
			String[] split = topTenBalances.split(":");
			// Starts from the unchanged template for each row, so one row's values never leak into
			// the next.
			String message = topTenBalanceData;

			if (message.contains("%position%")) {
				message = message.replace("%position%", String.valueOf(position));
			}
			if (message.contains("%player%")) {
				message = message.replace("%player%", split[0]);
			}
			if (message.contains("%amount%")) {
				message = message.replace("%amount%", split[1]);
			}

			sender.sendMessage(plugin.color(message));
			// Positions come from the order of the returned list, starting at 1, not from any rank
			// stored in the row.
			position++;
		}
		
		for (String message : topTenBalanceFooter) {
			sender.sendMessage(plugin.color(message));
		}
	}

	/**
	 * The result is used both as a whole message part and as the %prefix% value in every template
	 * below.
	 */
	public String getPrefixMessage() {
		String prefix = plugin.messages.getConfig().getString("messages.prefix");

		return plugin.color(prefix);
	}

	public String getReloadMessage() {
		String reloadPlugin = plugin.messages.getConfig().getString("messages.reloadPlugin");
		// replace takes the texts as written, so a '$' or '\' in the prefix or a name is sent as
		// it stands.
		reloadPlugin = reloadPlugin.replace("%prefix%", getPrefixMessage());

		return plugin.color(reloadPlugin);
	}

	public String shopDoesNotExistMessage(String name) {
		String shopDoesNotExist = plugin.messages.getConfig().getString("messages.shopDoesNotExist");
		// %prefix% goes in before %name%, so a prefix that itself contains "%name%" is also filled
		// with the shop name. plugin.color runs once, on the combined text.
		shopDoesNotExist = shopDoesNotExist.replace("%prefix%", getPrefixMessage());
		shopDoesNotExist = shopDoesNotExist.replace("%name%", name);

		return plugin.color(shopDoesNotExist);
	}

	public String doesNotHaveShopPermission(String name) {
		String doesNotHaveShopPermission = plugin.messages.getConfig().getString("messages.doesNotHaveShopPermission");
		doesNotHaveShopPermission = doesNotHaveShopPermission.replace("%prefix%", getPrefixMessage());
		doesNotHaveShopPermission = doesNotHaveShopPermission.replace("%name%", name);

		return plugin.color(doesNotHaveShopPermission);
	}

	public String addAllMessage(int amount) {
		String addAll = plugin.messages.getConfig().getString("messages.addAll");
		addAll = addAll.replace("%prefix%", getPrefixMessage());
		// replaceAll reads "%amount%" as a regular expression, but it has no special characters
		// and the replacement is only digits and perhaps a leading '-', so it acts like replace.
		// For example, amount -5 gives "-5".
		addAll = addAll.replaceAll("%amount%", Integer.toString(amount));

		return plugin.color(addAll);
	}

	public String addTokensMessage(int amount) {
		String addTokens = plugin.messages.getConfig().getString("messages.addTokens");
		addTokens = addTokens.replace("%prefix%", getPrefixMessage());
		addTokens = addTokens.replaceAll("%amount%", Integer.toString(amount));

		return plugin.color(addTokens);
	}

	public String addTokensSenderMessage(int amount, String playerName) {
		String addTokensSender = plugin.messages.getConfig().getString("messages.addTokensSender");
		addTokensSender = addTokensSender.replace("%prefix%", getPrefixMessage());
		addTokensSender = addTokensSender.replaceAll("%amount%", Integer.toString(amount));
		// %player% is filled after %amount%, so a name that contains "%amount%" is sent as
		// written, while in giveTokensMessage and receivedTokensMessage the player comes first and
		// such text would turn into the number.
		addTokensSender = addTokensSender.replace("%player%", playerName);

		return plugin.color(addTokensSender);
	}

	/**
	 * Carries the target's name but no amount; any %amount% in this template stays literal.
	 */
	public String notEnoughTokensToRemoveMessage(String playerName) {
		String notEnoughTokensToRemove = plugin.messages.getConfig().getString("messages.notEnoughTokensToRemove");
		notEnoughTokensToRemove = notEnoughTokensToRemove.replace("%prefix%", getPrefixMessage());
		notEnoughTokensToRemove = notEnoughTokensToRemove.replace("%player%", playerName);

		return plugin.color(notEnoughTokensToRemove);
	}

	public String removeTokensMessage(int amount) {
		String removeTokens = plugin.messages.getConfig().getString("messages.removeTokens");
		removeTokens = removeTokens.replace("%prefix%", getPrefixMessage());
		removeTokens = removeTokens.replaceAll("%amount%", Integer.toString(amount));

		return plugin.color(removeTokens);
	}

	public String removeTokensSenderMessage(int amount, String playerName) {
		String removeTokensSender = plugin.messages.getConfig().getString("messages.removeTokensSender");
		removeTokensSender = removeTokensSender.replace("%prefix%", getPrefixMessage());
		removeTokensSender = removeTokensSender.replaceAll("%amount%", Integer.toString(amount));
		removeTokensSender = removeTokensSender.replace("%player%", playerName);

		return plugin.color(removeTokensSender);
	}

	public String setTokensMessage(int amount) {
		String setTokens = plugin.messages.getConfig().getString("messages.setTokens");
		setTokens = setTokens.replace("%prefix%", getPrefixMessage());
		setTokens = setTokens.replaceAll("%amount%", Integer.toString(amount));

		return plugin.color(setTokens);
	}

	public String setTokensSenderMessage(int amount, String playerName) {
		String setTokensSender = plugin.messages.getConfig().getString("messages.setTokensSender");
		setTokensSender = setTokensSender.replace("%prefix%", getPrefixMessage());
		setTokensSender = setTokensSender.replaceAll("%amount%", Integer.toString(amount));
		setTokensSender = setTokensSender.replace("%player%", playerName);

		return plugin.color(setTokensSender);
	}

	/**
	 * Takes no arguments, so only %prefix% is filled and any other placeholder in the template is
	 * sent unchanged.
	 */
	public String notEnoughTokensMessage() {
		String notEnoughTokens = plugin.messages.getConfig().getString("messages.notEnoughTokens");
		notEnoughTokens = notEnoughTokens.replace("%prefix%", getPrefixMessage());

		return plugin.color(notEnoughTokens);
	}

	public String playerDoesNotExistMessage() {
		String playerDoesNotExist = plugin.messages.getConfig().getString("messages.playerDoesNotExist");
		playerDoesNotExist = playerDoesNotExist.replace("%prefix%", getPrefixMessage());

		return plugin.color(playerDoesNotExist);
	}

	public String giveTokensMessage(String playerName, int amount) {
		String giveTokens = plugin.messages.getConfig().getString("messages.giveTokens");
		giveTokens = giveTokens.replace("%prefix%", getPrefixMessage());
		// Here %player% goes in before %amount%, the reverse of the *SenderMessage methods.
		giveTokens = giveTokens.replace("%player%", playerName);
		giveTokens = giveTokens.replaceAll("%amount%", Integer.toString(amount));

		return plugin.color(giveTokens);
	}

	public String receivedTokensMessage(String playerName, int amount) {
		String receivedTokens = plugin.messages.getConfig().getString("messages.receivedTokens");
		receivedTokens = receivedTokens.replace("%prefix%", getPrefixMessage());
		receivedTokens = receivedTokens.replace("%player%", playerName);
		receivedTokens = receivedTokens.replaceAll("%amount%", Integer.toString(amount));

		return plugin.color(receivedTokens);
	}

	/**
	 * Like notEnoughTokensMessage, but reads its own key, so the two texts can be set apart in the
	 * config.
	 */
	public String notEnoughTokensToWithdrawMessage() {
		String notEnoughTokensToWithdraw = plugin.messages.getConfig().getString("messages.notEnoughTokensToWithdraw");
		notEnoughTokensToWithdraw = notEnoughTokensToWithdraw.replace("%prefix%", getPrefixMessage());

		return plugin.color(notEnoughTokensToWithdraw);
	}

	public String tokenAmountNotAnIntegerMessage() {
		String tokenAmountNotAnInteger = plugin.messages.getConfig().getString("messages.tokenAmountNotAnInteger");
		tokenAmountNotAnInteger = tokenAmountNotAnInteger.replace("%prefix%", getPrefixMessage());

		return plugin.color(tokenAmountNotAnInteger);
	}

	public String inventoryFullMessage() {
		String inventoryFull = plugin.messages.getConfig().getString("messages.inventoryFull");
		inventoryFull = inventoryFull.replace("%prefix%", getPrefixMessage());

		return plugin.color(inventoryFull);
	}

	/**
	 * %name% is filled before %amount%, so a name containing "%amount%" would also receive the
	 * number.
	 */
	public String cannotAffordMessage(String name, int amount) {
		String cannotAfford = plugin.messages.getConfig().getString("messages.cannotAfford");
		cannotAfford = cannotAfford.replace("%prefix%", getPrefixMessage());
		cannotAfford = cannotAfford.replace("%name%", name);
		cannotAfford = cannotAfford.replaceAll("%amount%", Integer.toString(amount));

		return plugin.color(cannotAfford);
	}

	public String purchaseItemMessage(String name, int amount) {
		String purchaseItem = plugin.messages.getConfig().getString("messages.purchaseItem");
		purchaseItem = purchaseItem.replace("%prefix%", getPrefixMessage());
		purchaseItem = purchaseItem.replace("%name%", name);
		purchaseItem = purchaseItem.replaceAll("%amount%", Integer.toString(amount));

		return plugin.color(purchaseItem);
	}

	/**
	 * The name and amount come from the caller and can describe any player, not only the one who
	 * receives the message.
	 */
	public String playerBalanceMessage(String name, int amount) {
		String playerBalance = plugin.messages.getConfig().getString("messages.playerBalance");
		playerBalance = playerBalance.replace("%prefix%", getPrefixMessage());
		playerBalance = playerBalance.replace("%name%", name);
		playerBalance = playerBalance.replaceAll("%amount%", Integer.toString(amount));

		return plugin.color(playerBalance);
	}
}
