package com.qualetix.tokensplus.events;

import com.qualetix.tokensplus.TokensPlus;
import com.cryptomorin.xseries.XMaterial;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerRedeemsWithdrawnTokens implements Listener {
    private final TokensPlus plugin;

    public PlayerRedeemsWithdrawnTokens(final TokensPlus plugin) { this.plugin = plugin; }

    @EventHandler
    public void onWithdrawnTokenRedeem(PlayerInteractEvent e) {

        Player player = e.getPlayer();
        ItemStack itemClicked = e.getItem();
        final int OFF_HAND_SLOT = 40;

        String material = this.plugin.getConfig().getString("config.withdrawnTokens.tokenItem.material");
        String name = this.plugin.getConfig().getString("config.withdrawnTokens.tokenItem.name");

        // If the item is null, ignore!
        if (itemClicked == null) {
            return;
        }

        // The player did not click an item with meta data, return!
        if (!itemClicked.hasItemMeta()) {
            return;
        }

        // If the material type doesn't match, return!
        if (itemClicked.getType() != XMaterial.matchXMaterial(material).get().parseMaterial()) {
            return;
        }

        // If the display name doesn't match. return!
        if (!itemClicked.getItemMeta().getDisplayName().equals(this.plugin.color(name))) {
            return;
        }

        // If the item has no lore, it holds no amount, return!
        if (itemClicked.getItemMeta().getLore() == null) {
            return;
        }

        // If the action does not match the right click action,  return!
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        // Cancel the event since the item is valid
        e.setCancelled(true);

        List<String> lore = itemClicked.getItemMeta().getLore();
        int amount = 0;

        for (String line : lore) {

            line = ChatColor.stripColor(line);

            if (line.contains("Amount")) {

                //Gets only the amount
                Pattern p = Pattern.compile("\\d+");
                Matcher m = p.matcher(line);

                while (m.find())
                    amount = Integer.parseInt(m.group());
            }
        }

        //If the player was shift clicking/sneaking able to redeem all the items in the stack
        if (player.isSneaking()) {

            //Multiplies the token amount based on the item amount
            amount *= itemClicked.getAmount();
            int slot;

            try {

                //Checks if the items clicked was in the hand or the off hand
                switch (e.getHand()) {
                    case OFF_HAND:
                        slot = OFF_HAND_SLOT;
                        break;
                    default:
                        slot = player.getInventory().getHeldItemSlot();
                        break;
                }

            } catch (NoSuchMethodError ex) {
                //If the version doesn't support off hand, it should be in the players hand
                slot = player.getInventory().getHeldItemSlot();
            }

            player.getInventory().setItem(slot, null);

            plugin.tokenHelper.addTokens(player.getUniqueId(), amount);
            player.sendMessage(this.plugin.messageHelper.addTokensMessage(amount));

            if (this.plugin.logs != null) this.plugin.logs.log(player.getName() + " redeemed " + amount + " tokens");

            return;
        }

        //The player did not sneak
        int newAmount = itemClicked.getAmount() - 1;

        //If the item is only one, clear it from the hand, else reduce the item by 1
        if (newAmount <= 0) {

            int slot;

            try {
                switch (e.getHand()) {
                    case OFF_HAND:
                        slot = OFF_HAND_SLOT;
                        break;
                    default:
                        slot = player.getInventory().getHeldItemSlot();
                        break;
                }

            } catch (NoSuchMethodError ex) {
                slot = player.getInventory().getHeldItemSlot();
            }

            player.getInventory().setItem(slot, null);
        } else
            itemClicked.setAmount(newAmount);

        plugin.tokenHelper.addTokens(player.getUniqueId(), amount);
        player.sendMessage(this.plugin.messageHelper.addTokensMessage(amount));

        if (this.plugin.logs != null) this.plugin.logs.log(player.getName() + " redeemed " + amount + " tokens");

    }
}
