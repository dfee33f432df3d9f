/*
 * Registers a PlaceholderAPI expansion under the identifier tokensplus that turns placeholder
 * requests into text from token balances and the shop configuration. onPlaceholderRequest looks up
 * the player's balance first, then matches the identifier against each supported name in turn,
 * returning null for unknown names.
 */
package com.qualetix.tokensplus.placeholders;

import com.qualetix.tokensplus.TokensPlus;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public class PlaceholderTokensPlus extends PlaceholderExpansion {

    private TokensPlus plugin;

    public PlaceholderTokensPlus(TokensPlus plugin){
        this.plugin = plugin;
    }

    /**
     * Keeps the expansion registered when PlaceholderAPI reloads.
     */
    public boolean persist(){
        return true;
    }

    public boolean canRegister(){
        return true;
    }

    public String getAuthor(){
        return plugin.getDescription().getAuthors().toString();
    }

    public String getIdentifier(){
        return "tokensplus";
    }

    public String getVersion(){
        return plugin.getDescription().getVersion();
    }

    public String onPlaceholderRequest(Player player, String identifier){
        if(player == null){
            // With no player there is no balance to look up, so an empty string is returned.
            return "";
        }

        final int tokenBalance = plugin.tokenHelper.getTokens(player.getUniqueId());
        if(identifier.equals("tokens")){
            return Integer.toString(tokenBalance);
        }

        if(identifier.equals("tokens_commas")){
            return String.format("%,d", tokenBalance);
        }

        if(identifier.equals("tokens_formatted")){
            if(tokenBalance < 1000){
                return Integer.toString(tokenBalance);
            }

            // The exponent picks the suffix: for 1500 the log ratio is about 1.06, so the exponent
            // is 1, 1500/1000 gives 1.50 and the suffix is K, printing 1.50K.
            final int exponential = (int) (Math.log(tokenBalance) / Math.log(1000));
            return String.format("%.2f%c", tokenBalance / Math.pow(1000.0, exponential), "KMB".charAt(exponential - 1));
        }

        if(identifier.equals("firstitemname")){
            int firstItemIndex = -1;
            // Scans slots 0 to 53 of page0 and takes the lowest-numbered item present; if none is
            // found, the result is Item not found.
            for(int i = 0; i < 54; i++){
                if(plugin.shops.getConfig().contains("shop.tokensplus.page0.items." + i)){
                    firstItemIndex = i;
                    break;
                }
            }
            return firstItemIndex != -1 ? plugin.shops.getConfig().getString("shop.tokensplus.page0.items." + firstItemIndex + ".name") : "Item not found";
        }
        return null;
    }
}
