/*
 * Opens and clicks the token shop as a player on the test server. It checks the 54-slot page
 * layout, permission-gated shops, purchases, paging, fallbacks for bad item settings and reload.
 * The helpers read Steve's open view and strip colour codes from titles and lore. A click is a
 * console line naming the slot, and several tests restart with an edited shops.yml, messages.yml
 * or config.yml.
 */
package com.qualetix.tokensplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ShopTest extends StandInServerTest {

    /**
     * With no shop open, the title reads "Crafting", which the tests use to tell that the shop is
     * closed.
     */
    private String title() {
        return ChatColor.stripColor(server.player("Steve").getOpenInventory().getTitle());
    }

    private ItemStack slot(int slot) {
        return server.player("Steve").getOpenInventory().getTopInventory().getItem(slot);
    }

    private List<String> lore(ItemStack item) {
        return item.getItemMeta().getLore().stream().map(ChatColor::stripColor).toList();
    }

    @Test
    void defaultShopShowsPageZero() throws Exception {
        run("join Steve", "token set Steve 30", "as Steve token shop");
        assertEquals("TokensPlus - Page 0", title());
        Inventory shop = server.player("Steve").getOpenInventory().getTopInventory();
        assertEquals(54, shop.getSize());
        // The lore lists the cost, whether the balance of 30 covers it, a blank line, and then the
        // item's own lore.
        assertEquals(List.of("Cost: 50 tokens", "You cannot afford this", "", "A sword bought with tokens"), lore(slot(10)));
        assertEquals("You can afford this", lore(slot(12)).get(1));
        assertEquals(16, slot(12).getAmount());
        // Unused slots are filled with gray glass panes.
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, slot(0).getType());
        // Page 0 has no previous page, so slot 48 holds the not-available item while slot 50 holds
        // the next arrow.
        assertEquals(plugin().shopHelper.getPageNotAvailableItem(), slot(48));
        assertEquals(Material.ARROW, slot(50).getType());
        assertEquals(List.of("Balance: 30 tokens"), lore(slot(49)));
    }

    @Test
    void permissionBasedShopNeedsItsPermissionOrOperator() throws Exception {
        // A refused shop leaves the player's own inventory view open.
        assertTrue(run("join Steve", "as Steve token shop vip").contains("You do not have permission for the vip shop."));
        assertEquals("Crafting", title());
        assertTrue(run("as Steve token shop nope").contains("The shop nope does not exist."));
        run("perm Steve tokensplus.shop.vip", "as Steve token shop vip");
        assertEquals("VIP Shop - Page 0", title());
        // An operator opens the vip shop without holding its permission.
        run("join Alex", "op Alex", "as Alex token shop vip");
        assertEquals("VIP Shop - Page 0", ChatColor.stripColor(server.player("Alex").getOpenInventory().getTitle()));
        // A shop permission set to false refuses Bob, who is not an operator.
        assertPrinted(run("join Bob", "perm Bob tokensplus.shop.vip false", "as Bob token shop vip"),
                "[Bob] [TokensPlus] You do not have permission for the vip shop.");
    }

    @Test
    void aShopKeepsItsItemsAndPagesWhenItsTitleIsSharedOrHoldsDigits() throws Exception {
        // Renaming the vip title to "TokensPlus" gives both shops the same title, yet the default
        // shop still shows its own sword.
        start("shops.yml", "&5VIP Shop", "TokensPlus");
        run("join Steve", "as Steve token shop");
        assertEquals(Material.DIAMOND_SWORD, slot(10).getType());
        server.stop();
        // Steve is an operator, and a shop title containing a digit still leads to the right item.
        start("shops.yml", "shopTitle: 'TokensPlus'", "shopTitle: '&5Tier 2'");
        assertPrinted(run("join Steve", "op Steve", "token set Steve 100", "as Steve token shop vip", "click Steve 13"),
                "You bought Netherite Ingot for 100 tokens.");
    }

    @Test
    void dollarSignsAndBackslashesInThePrefixAndNamesAreSentAsWritten() throws Exception {
        // "$" and "\" are special in Java regex replacement text, and they must come out literally
        // in the prefix and item name.
        start("messages.yml", "&6[TokensPlus]&r", "&6[Token$\\]&r", "shops.yml", "&bDiamonds", "&b$5 Diamonds");
        assertPrinted(run("join Steve", "token set Steve 100", "as Steve token shop", "click Steve 12"),
                "[Steve] [Token$\\] You bought $5 Diamonds for 20 tokens.");
    }

    @Test
    void buyingTakesTokensRunsTheCommandsAndGivesTheItem() throws Exception {
        String output = run("join Steve", "token set Steve 100", "as Steve token shop", "click Steve 12");
        // The give command is dispatched to the console, and this server does not know it, so
        // "Unknown command" shows that it ran.
        assertPrinted(output, "[Steve] [TokensPlus] You bought Diamonds for 20 tokens.", "Unknown command: give Steve diamond 16");
        assertEquals(80, balance("Steve"));
        // The diamonds come only through the command, so the inventory stays empty.
        assertNull(server.player("Steve").getInventory().getItem(0));
        assertEquals("Crafting", title());

        // 80 - 50 leaves 30. The sword arrives with its name and own lore but without the cost
        // lines.
        run("as Steve token shop", "click Steve 10");
        ItemStack sword = server.player("Steve").getInventory().getItem(0);
        assertEquals("Token Sword", ChatColor.stripColor(sword.getItemMeta().getDisplayName()));
        assertEquals(List.of("A sword bought with tokens"), lore(sword));

        run("as Steve token shop", "click Steve 14");
        ItemStack apples = server.player("Steve").getInventory().getItem(1);
        // The apples arrive as a plain stack of 4 in the next free slot, and 30 - 10 leaves 20.
        assertEquals(new ItemStack(Material.GOLDEN_APPLE, 4), apples);
        assertEquals(20, balance("Steve"));
    }

    @Test
    void shopStaysOpenWhenNotConfiguredToClose() throws Exception {
        start("config.yml", "shouldCloseShopOnPurchase: true", "shouldCloseShopOnPurchase: false");
        run("join Steve", "token set Steve 100", "as Steve token shop", "click Steve 12");
        assertEquals("TokensPlus - Page 0", title());
        assertEquals(80, balance("Steve"));
    }

    @Test
    void purchasesThatDoNothing() throws Exception {
        run("join Steve", "token set Steve 15", "as Steve token shop");
        // A click on a filler pane is cancelled, so the pane cannot be taken.
        assertTrue(server.click(server.player("Steve"), 0).isCancelled());
        assertEquals("", run("click Steve 0", "click Steve 49"));
        // 15 is below the 50 cost.
        assertPrinted(run("click Steve 10"), "[Steve] [TokensPlus] You cannot afford Token Sword (50 tokens).");
        fillInventory("Steve");
        // A full inventory refuses the purchase before any charge, so the balance stays at 15.
        assertPrinted(run("click Steve 14"), "[Steve] [TokensPlus] Your inventory is full.");
        assertEquals(15, balance("Steve"));
    }

    @Test
    void arrowsOpenTheNeighbouringPages() throws Exception {
        // The previous arrow on page 0 does nothing.
        run("join Steve", "as Steve token shop", "click Steve 48");
        assertEquals("TokensPlus - Page 0", title());
        run("click Steve 50");
        assertEquals("TokensPlus - Page 1", title());
        assertEquals(Material.EXPERIENCE_BOTTLE, slot(10).getType());
        // Page 1 is the last page, so its next slot holds the not-available item and clicking it
        // stays put.
        assertEquals(plugin().shopHelper.getPageNotAvailableItem(), slot(50));
        run("click Steve 50");
        assertEquals("TokensPlus - Page 1", title());
        run("click Steve 48");
        assertEquals("TokensPlus - Page 0", title());
    }

    @Test
    void unknownMaterialsAndMissingEnchantLevelsFallBack() throws Exception {
        // The trailing "\n" limits the first edit to the DIAMOND line. The two edited materials
        // are not known on this server, and the sharpness entry loses its level.
        start("shops.yml", "material: DIAMOND\n", "material: NETHERITE_SWORD\n", "shops.yml", "material: GOLDEN_APPLE",
                "material: NOT_A_MATERIAL", "shops.yml", "'DAMAGE_ALL:5'", "'DAMAGE_ALL'");
        String output = run("join Steve", "as Steve token shop");
        assertPrinted(output, "[WARNING] [TokensPlus] Material provided in shops.yml on page0 , slot12 does not exist for your version",
                "slot14 does not exist for your version", "Enchant level provided in config on page0 , slot10 is invalid. Defaulting to level 1.");
        assertEquals(plugin().shopHelper.getDefaultItem(), slot(12));
        assertEquals(plugin().shopHelper.getDefaultItem(), slot(14));
        // The sword still shows because a missing level falls back to level 1.
        assertEquals(Material.DIAMOND_SWORD, slot(10).getType());
    }

    @Test
    void reloadRereadsShopsAndTheirTitles() throws Exception {
        run("join Steve", "op Steve", "token set Steve 3");
        Files.writeString(dataFile("shops.yml").toPath(), Files.readString(dataFile("shops.yml").toPath())
                .replace("&5VIP Shop", "&5Premium").replace("tokenCost: 100", "tokenCost: 1"));
        // Both the title and the cost were edited on disk before the reload.
        run("token reload", "as Steve token shop vip");
        assertEquals("Premium - Page 0", title());
        assertPrinted(run("click Steve 13"), "You bought Netherite Ingot for 1 tokens.");
        // The old title is gone from the title map, so only the new title leads to the shop.
        assertFalse(plugin().shopHelper.shopTitleNameMap.containsKey(ChatColor.translateAlternateColorCodes('&', "&5VIP Shop")));
    }
}
