package com.qualetix.tokensplus.utils;

import com.qualetix.tokensplus.TokensPlus;
import com.cryptomorin.xseries.XEnchantment;
import com.cryptomorin.xseries.XMaterial;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Token balances are kept either in tokens.yml or in MySQL. The choice is read from
 * config.MySQL.enabled on every call.
 */
public class TokenHelper {

    private TokensPlus plugin;

    public TokenHelper(TokensPlus plugin) {
        this.plugin = plugin;
    }

    // Method that checks if the playerdata for the specified UUID is present in the tokens.yml file
    public boolean doesPlayerExist(UUID uuid){

        if(plugin.tokens.getConfig().contains("playerdata." + uuid)){
            return true;
        }

        return false;
    }

    // Method that creates a playerdata entry for the specified UUID in the tokens.yml file
    public void createPlayer(UUID uuid, int amount) {

        plugin.tokens.getConfig().set("playerdata." + uuid + ".tokens", amount);
        // Bukkit.getPlayer returns null for an offline player, so this must only be called while
        // the player is online.
        plugin.tokens.getConfig().set("playerdata." + uuid + ".name", Bukkit.getPlayer(uuid).getName());
        plugin.tokens.saveConfig();

    }

    // Method that updates the name field of the playerdata for the specified UUID in the tokens.yml file
    public void updatePlayerName(UUID uuid) {

        // Same online-only requirement as createPlayer.
        plugin.tokens.getConfig().set("playerdata." + uuid + ".name", Bukkit.getPlayer(uuid).getName());
        plugin.tokens.saveConfig();

    }

    // Method that gets the number of tokens the user has from the tokens.yml file or from the mysql database based on config value
    public int getTokens(UUID uuid) {

        // Check if config.yml has MySQL enabled
        boolean mySQLEnabled = plugin.getConfig().getBoolean("config.MySQL.enabled");

        // Run corresponding method depending on if MySQL is enabled or not
        if(mySQLEnabled) {
            // With MySQL enabled, the result comes entirely from sqlHelper and never reaches the 0
            // fallback below.
            return plugin.sqlHelper.getTokens(uuid);
        } else {
            // In flat-file mode, a player with no entry reads as 0, which looks the same as an
            // empty balance.
            if(doesPlayerExist(uuid)) {
                // Return the number of tokens the player has from the tokens.yml file
                return plugin.tokens.getConfig().getInt("playerdata." + uuid + ".tokens");
            }
        }

        // Else return 0 tokens for unknown player (no entry in the tokens.yml)
        return 0;
    }

    // Method that sets the number of tokens the user has to the one provided within the tokens.yml file or mysql database based on config value
    public void setTokens(UUID uuid, int amount) {

        // Check if config.yml has MySQL enabled
        boolean mySQLEnabled = plugin.getConfig().getBoolean("config.MySQL.enabled");

        // Handle negative values
        if(amount < 0) {
            // Negative requests are floored, so the stored balance is never set below 0.
            amount = 0;
        }

        // Run corresponding method depending on if MySQL is enabled or not
        if(mySQLEnabled) {
            plugin.sqlHelper.setTokens(uuid, amount);
        } else {

            // Overwrite the number of tokens the player has from the tokens.yml file AND THEN save the tokens.yml
            if (doesPlayerExist(uuid)) {
                // If the player has no entry, nothing is written. createPlayer must run first.
                plugin.tokens.getConfig().set("playerdata." + uuid + ".tokens", amount);
                plugin.tokens.saveConfig();
            }
        }
    }

    // Method that adds the number of tokens provided to the number of tokens the user has within the tokens.yml file or mysql database based on config value
    public void addTokens(UUID uuid, int amount) {

        // Check if config.yml has MySQL enabled
        boolean mySQLEnabled = plugin.getConfig().getBoolean("config.MySQL.enabled");

        // Handle negative values
        if(amount < 0) {
            // A negative amount becomes 0, so this method can never lower a balance. For example,
            // adding -3 to 5 leaves 5.
            amount = 0;
        }

        // Run corresponding method depending on if MySQL is enabled or not
        if(mySQLEnabled) {
            plugin.sqlHelper.addTokens(uuid, amount);
        } else {

            // Add the number of tokens to the player's current amount and set the tokens amount within tokens.yml AND THEN save the tokens.yml
            if (doesPlayerExist(uuid)) {
                // Re-reads the stored balance so the addition starts from the value on disk.
                int currentTokenAmount = getTokens(uuid);
                int newTokenAmount = currentTokenAmount + amount;
                plugin.tokens.getConfig().set("playerdata." + uuid + ".tokens", newTokenAmount);
                plugin.tokens.saveConfig();
            }
        }
    }

    // Method that removes the number of tokens provided from the number of tokens the user has within the tokens.yml file or mysql database based on config value
    public void removeTokens(UUID uuid, int amount) {

        // Get the number of tokens the player currently has
        int currentTokenAmount = getTokens(uuid);

        // Remove the number of tokens to the player's current amount and set that to a new variable newTokenAmount
        int newTokenAmount = currentTokenAmount - amount;

        // Check if config.yml has MySQL enabled
        boolean mySQLEnabled = plugin.getConfig().getBoolean("config.MySQL.enabled");

        // Handle negative values
        if(newTokenAmount < 0) {
            // For example, a balance of 5 with 8 removed is stored as 0, not -3.
            newTokenAmount = 0;
        }

        // Run corresponding method depending on if MySQL is enabled or not
        if(mySQLEnabled) {
            // This path receives the requested amount. The floored newTokenAmount is used only for
            // the tokens.yml write.
            plugin.sqlHelper.removeTokens(uuid, amount);
        } else {
            // Set the number of tokens the player has from the tokens.yml file (based off newTokenAmount) AND THEN save the tokens.yml
            if (doesPlayerExist(uuid)) {
                plugin.tokens.getConfig().set("playerdata." + uuid + ".tokens", newTokenAmount);
                plugin.tokens.saveConfig();
            }
        }
    }

    // Method that withdraws the specified amount of tokens and gives them to the player
    public void withdrawTokens(Player player, int amount) {

        // Grab the token item configuration details from config.yml
        String material = plugin.getConfig().getString("config.withdrawnTokens.tokenItem.material");
        String name = plugin.getConfig().getString("config.withdrawnTokens.tokenItem.name");
        List<String> lore = plugin.getConfig().getStringList("config.withdrawnTokens.tokenItem.lore");
        boolean enchantGlow = plugin.getConfig().getBoolean("config.withdrawnTokens.tokenItem.enchantGlow");

        // Create new item using the above properties parsed from config.yml
        ItemStack item = XMaterial.matchXMaterial(material).get().parseItem();
        ItemMeta im = item.getItemMeta();

        // Loop through parsed lore data from config.yml and add it to the new list
        List<String> colorLore = new ArrayList<>();

        for(String line : lore) {
            colorLore.add(plugin.color(line));
        }

        // Add a blank line and the token amount as the final lines of the lore
        colorLore.add("");
        // The amount line is always last, after the configured lore and a blank line.
        colorLore.add(plugin.color("&7Amount: &6" + amount + " tokens"));

        // Hide enchants if enchantGlow is enabled
        if (enchantGlow) {
            // The flag is set on the meta before setItemMeta so it is kept. It hides the glow
            // enchant added below.
            im.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }

        // Set the lore and name of the item using the above values parsed from config.yml
        im.setDisplayName(plugin.color(name));
        im.setLore(colorLore);
        item.setItemMeta(im);

        // Add an unsafe enchantment to the item if config enchantGlow option is enabled
        if (enchantGlow) {
            // The enchant exists only to make the item glow. It is added to the stack after the
            // meta is set.
            item.addUnsafeEnchantment(XEnchantment.matchXEnchantment("LUCK").get().parseEnchantment(), 1);
        }

        // Add the item to the player's inventory
        player.getInventory().addItem(item);
    }

    // Method that gets and returns the top ten users and their token balances (usernames are fetched from UUIDs using Bukkit API)
    public ArrayList<String> getTopTenTokenBalancesWithName() {

        // Create ArrayList to store the top ten token balances with their names
        ArrayList<String> topTenBalancesWithName = new ArrayList<>();

        // Create a HashMap for the flat file top ten function
        HashMap<UUID, Integer> flatFileMap = new HashMap<>();

        // Loop through tokens.yml and add each record's UUID and token balance into the HashMap
        for(String uuid : plugin.tokens.getConfig().getConfigurationSection("playerdata").getKeys(false)) {

            // Convert the string UUID value returned by tokens.yml to an actual UUID type and fetch their token balance
            UUID playerUUID = UUID.fromString(uuid);
            // Balances come through getTokens, so with MySQL enabled they are read from SQL while
            // the UUID list still comes from tokens.yml.
            int tokenBalance = plugin.tokenHelper.getTokens(playerUUID);

            // Add the UUID and there token balance to the HashMap
            flatFileMap.put(playerUUID, tokenBalance);
        }

        // Sort the flatFileMap using an anonymous comparator created on the spot
        Object[] sortedHashMapAsArray = flatFileMap.entrySet().toArray();
        Arrays.sort(sortedHashMapAsArray, new Comparator() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(Object o1, Object o2) {
                // o2 is compared against o1 so the sort is descending, highest balance first. The
                // order of equal balances follows HashMap iteration and is not fixed.
                return ((Map.Entry<UUID, Integer>) o2).getValue()
                        .compareTo(((Map.Entry<UUID, Integer>) o1).getValue());
            }
        });

        // Loop through sortedHashMapAsArray from (0-9) (top ten) and get the name for each UUID/balance
        // Handle the scenario where there are less than 10 players by dynamically checking array size
        if(sortedHashMapAsArray.length < 10) {
            for (int i = 0; i < sortedHashMapAsArray.length; i++) {
                // Entries are "name:balance", e.g. "<name>:120". getName can be null for a player
                // the server has never seen.
                String playerName = Bukkit.getOfflinePlayer(((Map.Entry<UUID, Integer>) sortedHashMapAsArray[i]).getKey()).getName();
                int tokenBalance = ((Map.Entry<UUID, Integer>) sortedHashMapAsArray[i]).getValue();
                topTenBalancesWithName.add(playerName + ":" + tokenBalance);
            }
        } else {
            // Exactly the ten highest balances are taken once there are ten or more entries.
            for (int i = 0; i < 10; i++) {
                String playerName = Bukkit.getOfflinePlayer(((Map.Entry<UUID, Integer>) sortedHashMapAsArray[i]).getKey()).getName();
                int tokenBalance = ((Map.Entry<UUID, Integer>) sortedHashMapAsArray[i]).getValue();
                topTenBalancesWithName.add(playerName + ":" + tokenBalance);
            }
        }

        // Return the ArrayList of top ten token balances with their names
        return topTenBalancesWithName;
    }
}
