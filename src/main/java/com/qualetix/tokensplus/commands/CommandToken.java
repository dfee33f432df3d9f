package com.qualetix.tokensplus.commands;

import com.qualetix.tokensplus.TokensPlus;

import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandToken implements CommandExecutor {
    private TokensPlus plugin;

    public CommandToken(TokensPlus plugin) {
        this.plugin = plugin;
    }



    /**
     * Dispatches on the argument count. Every path returns false, so Bukkit also sends the
     * command's usage text from plugin.yml where one is set.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Get the custom command from the config
        String customCommand = plugin.getConfig().getString("config.customCommand");

        // If config.customCommand is absent, equalsIgnoreCase(null) is false and only "token"
        // matches.
        if (cmd.getName().equalsIgnoreCase("token") || cmd.getName().equalsIgnoreCase(customCommand)) {
            if (args.length == 0) { // If the command is only "/token"
                plugin.messageHelper.getMainMenuMessage(sender);
            } else if (args.length == 1) { // If there is only one argument
                // Without the reload permission, "reload" matches no branch and the command does
                // nothing.
                if (args[0].equalsIgnoreCase("reload") && sender.hasPermission("tokensplus.reload")) {
                    plugin.reloadConfigurations();
                    sender.sendMessage(plugin.messageHelper.getReloadMessage());
                } else if (args[0].equalsIgnoreCase("balancetop") || args[0].equalsIgnoreCase("baltop")) {
                    plugin.messageHelper.balanceTopMessage(sender);
                } else if (args[0].equalsIgnoreCase("shop")) {
                    // If the sender is a player
                    if (sender instanceof Player) {
                        Player player = (Player) sender;
                        // Open the shop without any extra permissions (default tokensplus shop)
                        player.openInventory(plugin.shopHelper.getShopInventory(0, plugin.tokenHelper.getTokens(player.getUniqueId()), "tokensplus", null));
                        if (plugin.logs != null) {
                            plugin.logs.log(player + " opened default TokensPlus shop (/token shop)");
                        }
                    }
                }
            } else if (args.length == 2) {
                if (args[0].equalsIgnoreCase("balance")) { // If the first argument is "balance"
                    try {
                        OfflinePlayer targetPlayer = Bukkit.getOfflinePlayer(args[1]); // Get the target player as an offline player
                        UUID targetUUID = targetPlayer.getUniqueId(); // Get the target player's UUID

                        // Check if the player exists in the table
                        if (plugin.hikari != null) {
                            if (!plugin.sqlHelper.playerExistsInTable(targetUUID)) {
                                sender.sendMessage(plugin.messageHelper.playerDoesNotExistMessage());
                                return false;
                            }
                        } else {
                            if (!plugin.tokenHelper.doesPlayerExist(targetUUID)) {
                                sender.sendMessage(plugin.messageHelper.playerDoesNotExistMessage());
                                return false;
                            }
                        }

                        int tokenBalance = plugin.tokenHelper.getTokens(targetUUID);
                        sender.sendMessage(plugin.messageHelper.playerBalanceMessage(targetPlayer.getName(), tokenBalance));
                    } catch (Exception e) {
                        plugin.getLogger().log(Level.SEVERE, "Exception thrown when trying to get player balance: ", e);
                    }
                } else if (args[0].equalsIgnoreCase("shop")) {
                    // The second argument is the name of the shop
                    String shopName = args[1];

                    // If the sender is a player
                    if (sender instanceof Player) {
                        Player player = (Player) sender;

                        // Check if the shop exists in the permission-based shop config
                        if (!plugin.shopHelper.doesPermissionBasedShopExist(shopName)) {
                            player.sendMessage(plugin.messageHelper.shopDoesNotExistMessage(shopName));
                            return false;
                        }

                        // Check if the player has permission for the specified shop
                        if (!plugin.permissionHelper.doesPlayerHaveShopPermission(player, shopName)) {
                            player.sendMessage(plugin.messageHelper.doesNotHaveShopPermission(shopName));
                            return false;
                        }

                        // Open the shop
                        player.openInventory(plugin.shopHelper.getShopInventory(0, plugin.tokenHelper.getTokens(player.getUniqueId()), shopName, null));
                        if (plugin.logs != null) {
                            plugin.logs.log(player + " opened the " + shopName + " shop (/token shop " + shopName + ")");
                        }
                    }
                } else if (args[0].equalsIgnoreCase("addall") && sender.hasPermission("tokensplus.addall")) { // If the user has permission and the first argument is "addall"
                    try {
                        // Parsed once before the loop, so a non-integer sends the error and gives
                        // nobody tokens. The sender is told once, and one log line is written.
                        int amount = Integer.parseInt(args[1]); // The second argument is the token amount to give

                        // Loop through all online players
                        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                            plugin.tokenHelper.addTokens(onlinePlayer.getUniqueId(), amount);
                            onlinePlayer.sendMessage(plugin.messageHelper.addTokensMessage(amount));
                        }
                        sender.sendMessage(plugin.messageHelper.addAllMessage(amount));
                        if (plugin.logs != null) {
                            plugin.logs.log(sender.getName() + " gave all online players " + amount + " tokens");
                        }
                    } catch (NumberFormatException e) {
                        // If the second argument is not an integer, then this error message is sent
                        sender.sendMessage(plugin.messageHelper.tokenAmountNotAnIntegerMessage());
                    }
                } else if (args[0].equalsIgnoreCase("withdraw")) { // If the first argument is "withdraw"
                    try {
                        if (!(sender instanceof Player)) { // If the person that executed the command isn't a player
                            return false;
                        } else {
                            Player player = (Player) sender; // Cast the sender as a player
                            int amount = Integer.parseInt(args[1]); // The amount of tokens to withdraw

                            // If the amount of tokens to withdraw is less than or equal to 0
                            if (amount <= 0) { // This just prevents players from withdrawing negative amounts of tokens
                                return false;
                            } else if (amount <= plugin.tokenHelper.getTokens(player.getUniqueId())) { // If the amount to withdraw is less than or equal to the player's balance
                                // If the player's inventory isn't full
                                if (player.getInventory().firstEmpty() != -1) {
                                    plugin.tokenHelper.withdrawTokens(player, amount);
                                    plugin.tokenHelper.removeTokens(player.getUniqueId(), amount);
                                    if (plugin.logs != null) {
                                        plugin.logs.log(player.getName() + " withdrew " + amount + " tokens from their balance");
                                    }
                                } else {
                                    player.sendMessage(plugin.messageHelper.inventoryFullMessage());
                                }
                            } else { // The player tries to withdraw more tokens than they have
                                sender.sendMessage(plugin.messageHelper.notEnoughTokensToWithdrawMessage());
                                return false;
                            }
                        }
                    } catch (NumberFormatException e) {
                        // If the second argument is not an integer, then this error message is sent
                        sender.sendMessage(plugin.messageHelper.tokenAmountNotAnIntegerMessage());
                    }
                }
            } else if (args.length == 3) {
                try {
                    OfflinePlayer targetPlayer = Bukkit.getOfflinePlayer(args[1]); // Get the target player as an offline player
                    UUID targetUUID = targetPlayer.getUniqueId(); // Get the target player's UUID
                    // Asked of the target itself, since Bukkit.getPlayer(name) also matches an online
                    // player whose name only begins with it. The getPlayer() calls below run only
                    // when this is true, since they would return null for offline targets.
                    boolean isOnline = targetPlayer.getPlayer() != null; // Whether the player is online

                    // Check if the player exists in the table
                    if (plugin.hikari != null) { // SQL
                        if (!plugin.sqlHelper.playerExistsInTable(targetUUID)) {
                            sender.sendMessage(plugin.messageHelper.playerDoesNotExistMessage());
                            return false;
                        }
                    } else { // YML
                        if (!plugin.tokenHelper.doesPlayerExist(targetUUID)) {
                            sender.sendMessage(plugin.messageHelper.playerDoesNotExistMessage());
                            return false;
                        }
                    }

                    // A non-integer here ends at the catch below as the non-integer message.
                    int amount = Integer.parseInt(args[2]); // The third argument is the amount of tokens

                    // This just prevents players from adding/removing negative amounts of tokens
                    if (amount <= 0) {
                        return false;
                    }

                    // An unknown subcommand, or one the sender lacks permission for, matches no
                    // branch and does nothing.
                    if (args[0].equalsIgnoreCase("add") && sender.hasPermission("tokensplus.add")) { // If the user has permission and the first argument is "add"
                        plugin.tokenHelper.addTokens(targetUUID, amount);
                        if (plugin.logs != null) {
                            plugin.logs.log(sender.getName() + " added " + amount + " tokens to " + targetUUID);
                        }
                        sender.sendMessage(plugin.messageHelper.addTokensSenderMessage(amount, targetPlayer.getName()));
                        if (isOnline) {
                            targetPlayer.getPlayer().sendMessage(plugin.messageHelper.addTokensMessage(amount));
                        }
                    } else if (args[0].equalsIgnoreCase("remove") && sender.hasPermission("tokensplus.remove")) { // If the user has permission and the first argument is "remove"
                        // For example, with a balance of 30, removing 40 is refused, so this never
                        // takes a balance below zero.
                        if (amount <= plugin.tokenHelper.getTokens(targetUUID)) {
                            plugin.tokenHelper.removeTokens(targetUUID, amount);
                            if (plugin.logs != null) {
                                plugin.logs.log(sender.getName() + " removed " + amount + " tokens from " + targetUUID);
                            }
                            sender.sendMessage(plugin.messageHelper.removeTokensSenderMessage(amount, targetPlayer.getName()));
                            if (isOnline) {
                                targetPlayer.getPlayer().sendMessage(plugin.messageHelper.removeTokensMessage(amount));
                            }
                        } else { // The player tries to remove more tokens than the target player has
                            sender.sendMessage(plugin.messageHelper.notEnoughTokensToRemoveMessage(targetPlayer.getName()));
                            return false;
                        }
                    } else if (args[0].equalsIgnoreCase("set") && sender.hasPermission("tokensplus.set")) { // If the user has permission and the first argument is "set"
                        plugin.tokenHelper.setTokens(targetUUID, amount);
                        if (plugin.logs != null) {
                            plugin.logs.log(sender.getName() + " set token balance to " + amount + " tokens for " + targetUUID);
                        }
                        sender.sendMessage(plugin.messageHelper.setTokensSenderMessage(amount, targetPlayer.getName()));
                        if (isOnline) {
                            targetPlayer.getPlayer().sendMessage(plugin.messageHelper.setTokensMessage(amount));
                        }
                    } else if (args[0].equalsIgnoreCase("give") && sender instanceof Player) { // If the first argument is "give"
                        Player player = (Player) sender; // Player is the sender of the command
                        int tokenBalance = plugin.tokenHelper.getTokens(player.getUniqueId()); // Get the sender's total token balance
                        // The sender's balance is checked before the target lookup, so an
                        // oversized gift reports not-enough-tokens first.
                        if (amount <= tokenBalance) {
                            // Check if the player exists in the table
                            if (plugin.hikari != null) {
                                if (!plugin.sqlHelper.playerExistsInTable(targetUUID)) {
                                    player.sendMessage(plugin.messageHelper.playerDoesNotExistMessage());
                                    return false;
                                }
                            } else {
                                if (!plugin.tokenHelper.doesPlayerExist(targetUUID)) {
                                    player.sendMessage(plugin.messageHelper.playerDoesNotExistMessage());
                                    return false;
                                }
                            }
                            // The sender's balance is reduced before the target's is raised.
                            // Giving to oneself nets zero.
                            plugin.tokenHelper.removeTokens(player.getUniqueId(), amount); // Removes the amount from the sender's token balance
                            plugin.tokenHelper.addTokens(targetUUID, amount); // Adds the amount to the target player's token balance
                            if (plugin.logs != null) {
                                plugin.logs.log(player + " gave " + amount + " tokens to " + targetUUID);
                            }
                            player.sendMessage(plugin.messageHelper.giveTokensMessage(Bukkit.getOfflinePlayer(targetUUID).getName(), amount));
                            if (isOnline) {
                                targetPlayer.getPlayer().sendMessage(plugin.messageHelper.receivedTokensMessage(player.getName(), amount));
                            }
                        } else { // If the player is trying to give more tokens than they have
                            player.sendMessage(plugin.messageHelper.notEnoughTokensMessage());
                            return false;
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // If the third argument is not an integer, then this error message is sent
                    sender.sendMessage(plugin.messageHelper.tokenAmountNotAnIntegerMessage());
                }
            }
        }
        return false;
    }
}
