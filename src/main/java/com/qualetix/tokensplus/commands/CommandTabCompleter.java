/*
 * Suggests arguments for /token. The first argument is matched by prefix against the subcommands
 * every player sees, plus those the sender has permission for. A second argument after a shop
 * prefix lists the shop names from the shops file.
 */
package com.qualetix.tokensplus.commands;

import com.qualetix.tokensplus.TokensPlus;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class CommandTabCompleter implements TabCompleter {
    private TokensPlus plugin;

    public CommandTabCompleter(TokensPlus plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        List<String> commands = new ArrayList<>();
        commands.add("shop");
        commands.add("balancetop");
        commands.add("balance");
        commands.add("give");
        commands.add("withdraw");
        // If the sender has permission for these commands, they are added
        if (sender.hasPermission("tokensplus.reload")) {
            commands.add("reload");
        }
        if (sender.hasPermission("tokensplus.add")) {
            commands.add("add");
        }
        if (sender.hasPermission("tokensplus.remove")) {
            commands.add("remove");
        }
        if (sender.hasPermission("tokensplus.set")) {
            commands.add("set");
        }
        if (sender.hasPermission("tokensplus.addall")) {
            commands.add("addall");
        }

        List<String> shopNames = new ArrayList<>();
        // Requires a shop section in the shops file, since getConfigurationSection returns null
        // without one. Only top-level keys are read, and tokensplus is left out because it is the
        // default shop, opened with no name.
        for (String shopName : plugin.shops.getConfig().getConfigurationSection("shop").getKeys(false)) {
            if (!shopName.equalsIgnoreCase("tokensplus")) {
                shopNames.add(shopName);
            }
        }

        List<String> commandsResult = new ArrayList<>();
        if (args.length == 1) {
            // Filter commands based on what has been typed so far
            for (String command : commands) {
                // Case-insensitive prefix match: typing BAL offers balancetop and balance.
                if (command.startsWith(args[0].toLowerCase())) {
                    commandsResult.add(command);
                }
            }
            return commandsResult;
        } else if (args.length == 2 && "shop".startsWith(args[0].toLowerCase())) {
            // Return shop names when the first argument is "shop"
            return shopNames;
        }
        // Null lets Bukkit fall back to its default completion of online player names, as for
        // /token give <player>. The shop branch above also fires on a partial first word, so
        // /token s followed by a space offers the shop names.
        return null;
    }
}
