package com.qualetix.tokensplus.utils;

import com.qualetix.tokensplus.TokensPlus;
import com.cryptomorin.xseries.XMaterial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds the paged shop GUIs from shops.yml and config.yml and keeps the lookup between shop names
 * and their display titles.
 */
public class ShopHelper {

    // Variable Instances
    private TokensPlus plugin;
    /**
     * Shop name to coloured title. Shops without a shopTitle all map to "TokensPlus".
     */
    public HashMap<String, String> shopNameTitleMap = new HashMap<String, String>();
    /**
     * Reverse of shopNameTitleMap, used to recover the shop name from an inventory title. It only
     * matches titles in the same coloured form that was stored.
     */
    public HashMap<String, String> shopTitleNameMap = new HashMap<String, String>();

    // Constructor
    public ShopHelper(TokensPlus plugin) {
        this.plugin = plugin;
    }

    // Method that populates the shopNameTitleMap and shopTitleNameMap HashMaps for TokensPlus
    public void populateShopNameTitleMaps() {

        // Clear the HashMaps of any previous values in the case of a reload
        shopNameTitleMap.clear();
        // Both maps are emptied before refilling, so a shop removed from shops.yml does not keep
        // an entry after a reload.
        shopTitleNameMap.clear();

        // Loop through all possible shop names (permission-based-shops) in shops.yml
        for (String shopName : plugin.shops.getConfig().getConfigurationSection("shop").getKeys(false)) {

            // If the shop being looped through is the main shop (tokensplus), handle it as an exception with static values
            if (shopName.equals("tokensplus")) {
                // The main shop always gets the fixed title "TokensPlus" and does not read
                // shopTitle.
                shopNameTitleMap.put(shopName, "TokensPlus");
                shopTitleNameMap.put("TokensPlus", shopName);
            } else {

                // Set shop titles for permission-based-shops including a fall back of "TokensPlus" in the not found scenario and output warning message to console due to poor configuration
                boolean shopTitleExists = plugin.shops.getConfig().contains("shop." + shopName + ".shopTitle");
                if (!shopTitleExists) {
                    plugin.getLogger().log(Level.WARNING, "shopTitle is not defined for shop " + shopName + ". Defaulting to 'TokensPlus'");
                }
                // The stored title has already been through plugin.color, so reverse lookups must
                // use the coloured string.
                String shopTitle = shopTitleExists ? plugin.color(plugin.shops.getConfig().getString("shop." + shopName + ".shopTitle")) : "TokensPlus";

                // Insert shopName and shopTitle into the two HashMaps (each key|value are different but the maps are identical except opposite key|value)
                shopNameTitleMap.put(shopName, shopTitle);
                // If two shops share a title, the reverse map keeps whichever shop was iterated
                // last. A shop without shopTitle also replaces the main shop's "TokensPlus" entry
                // when it comes later.
                shopTitleNameMap.put(shopTitle, shopName);
            }
        }
    }

    // Method that returns the proper defaultItem (from config.yml)
    public ItemStack getDefaultItem() {

        // Create new defaultItem ItemStack using values from config.yml
        ItemStack defaultItem = XMaterial.matchXMaterial(plugin.getConfig().getString("config.GUI.defaultItem.material")).get().parseItem();
        // A new stack is built on every call, so each empty slot gets its own item.
        ItemMeta defaultItemIM = defaultItem.getItemMeta();

        // Loop through defaultItem.lore in config.yml and add it to the colorLore ArrayList
        List<String> lore = plugin.getConfig().getStringList("config.GUI.defaultItem.lore");
        List<String> colorLore = new ArrayList<>();
        for(String line : lore) {
            colorLore.add(plugin.color(line));
        }

        // Set defaultItem name and lore
        defaultItemIM.setDisplayName(plugin.color(plugin.getConfig().getString("config.GUI.defaultItem.name")));
        defaultItemIM.setLore(colorLore);
        defaultItem.setItemMeta(defaultItemIM);

        return defaultItem;
    }

    // Method that returns the proper navigation arrow item (for page navigation from config.yml) with availability check to ensure the page exists
    public ItemStack getNavigationArrowItem(int pageNumber, boolean isPreviousPage, String shopName) {

        // Initialize navigation arrow configSection variable
        String configSection = "config.GUI.";

        // Update the config.yml section we are grabbing info from based on isPreviousPage
        configSection += isPreviousPage ? "previousPageItem" : "nextPageItem";

        // Create new navigationArrow (either next or previous) using values from config.yml
        ItemStack navigationArrow = XMaterial.matchXMaterial(plugin.getConfig().getString(configSection + ".material")).get().parseItem();
        ItemMeta navigationArrowIM = navigationArrow.getItemMeta();

        // Loop through navigation arrow.lore in config.yml and add it to the colorLore ArrayList
        List<String> lore = plugin.getConfig().getStringList(configSection + ".lore");
        List<String> colorLore = new ArrayList<>();
        for(String line : lore) {
            colorLore.add(plugin.color(line));
        }

        // Set navigation arrow name and lore
        navigationArrowIM.setLore(colorLore);
        navigationArrowIM.setDisplayName(plugin.color(plugin.getConfig().getString(configSection + ".name")));
        navigationArrow.setItemMeta(navigationArrowIM);

        // If the proposed page does not exist within shops.yml, set the navigation arrow to pageNotAvailable
        return plugin.shops.getConfig().contains("shop." + shopName + ".page" + pageNumber) ? navigationArrow : getPageNotAvailableItem();
    }

    // Method that returns the proper pageNotAvailable item (for page availability from config.yml)
    public ItemStack getPageNotAvailableItem() {

        // Initialize pageNotAvailable configSection variable
        String configSection = "config.GUI.pageNotAvailableItem";

        // Create new pageNotAvailable item using values from config.yml
        ItemStack pageNotAvailable = XMaterial.matchXMaterial(plugin.getConfig().getString(configSection + ".material")).get().parseItem();
        ItemMeta pageNotAvailableIM = pageNotAvailable.getItemMeta();

        // Loop through pageNotAvailable.lore and add it to the colorLore ArrayList
        List<String> lore = plugin.getConfig().getStringList(configSection + ".lore");
        List<String> colorLore = new ArrayList<>();
        for(String line : lore) {
            colorLore.add(plugin.color(line));
        }

        // Set pageNotAvailable name and lore
        pageNotAvailableIM.setLore(colorLore);
        pageNotAvailableIM.setDisplayName(plugin.color(plugin.getConfig().getString(configSection + ".name")));
        pageNotAvailable.setItemMeta(pageNotAvailableIM);

        return pageNotAvailable;
    }

    // Method that returns the proper moreInformationItem item (from config.yml) showing the token balance
    public ItemStack getMoreInformationItem(int tokenBalance) {

        // Create new moreInfoItem ItemStack using values from config.yml
        ItemStack informationItem = XMaterial.matchXMaterial(plugin.getConfig().getString("config.GUI.moreInformationItem.material")).get().parseItem();
        ItemMeta informationItemIM = informationItem.getItemMeta();

        // Loop through moreInformationItem.lore in config.yml and add it to the colorLore ArrayList
        List<String> lore = plugin.getConfig().getStringList("config.GUI.moreInformationItem.lore");
        List<String> colorLore = new ArrayList<>();
        for(String line : lore) {
            if(line.contains("%amount%")) {
                line = line.replace("%amount%", String.valueOf(tokenBalance));
            }
            colorLore.add(plugin.color(line));
        }

        // Set moreInformationItem name and lore
        informationItemIM.setDisplayName(plugin.color(plugin.getConfig().getString("config.GUI.moreInformationItem.name")));
        informationItemIM.setLore(colorLore);
        informationItem.setItemMeta(informationItemIM);

        return informationItem;
    }

    // Method to retrieve the page of a shop
    public int getShopPage(String shopTitle) {

        // Strip color codes from shopTitle
        shopTitle = ChatColor.stripColor(shopTitle);

        // Define regex for getting the shop page number value using regex
        Pattern regex = Pattern.compile("\\d+$");
        Matcher matcher = regex.matcher(shopTitle);
        // Takes the run of digits that ends the colour-stripped title, so digits in the shop's own
        // title are passed over. For example, "Tier 2 - Page 3" gives 3.
        matcher.find();

        // Return the shop page number
        return Integer.parseInt(matcher.group(0));
    }

    // Method that returns the proper shop inventory
    public Inventory getShopInventory(int pageNumber, int tokenBalance, String shopName, String shopTitle) {

        // If shopName runtime variable is not null, get shopTitle based off shopName runtime variable
        if(shopName != null) {
            // When a shop name is given, the title is derived from it and the name is kept, since
            // several shops may share a title.
            shopTitle = shopNameTitleMap.get(shopName);
        }

        // If shopTitle runtime variable is not null, remove the page indicator
        if (shopTitle != null) {
            // Strips the " - Page N" suffix added when the inventory was created, so the bare
            // title can be looked up in shopTitleNameMap.
            shopTitle = shopTitle.replaceAll(" - Page \\d+", "").trim();
            shopName = shopName != null ? shopName : shopTitleNameMap.get(shopTitle);
        }

        // Create new shopInventory (Inventory) titled with the shop title and page number
        Inventory shopInventory = Bukkit.createInventory(null, 54, plugin.color(shopTitle + " - Page " + pageNumber));

        // Define previousPageNumber and nextPageNumber to allow for navigation to next or previous page
        int previousPageNumber = pageNumber - 1;
        // These numbers are not range-checked. Pages that do not exist are handled by the
        // availability check in getNavigationArrowItem.
        int nextPageNumber = pageNumber + 1;

        // Declare values for canAfford and cannotAfford for use in future lore
        String canAfford = plugin.color(plugin.getConfig().getString("config.GUI.itemCostAndCanAfford.canAfford"));
        String cannotAfford = plugin.color(plugin.getConfig().getString("config.GUI.itemCostAndCanAfford.cannotAfford"));

        // Declare for-loop over inventory slots (0-53 = 54 slots)
        for(int i = 0; i < 54; i++) {

            // Slots 48, 49 and 50 are the centre of the bottom row (45–53). They always hold the
            // controls and override any item configured at those slots.
            if(i == 48) {
                // If slot is the previous page icon, set it to the navigation arrow (to previous page) item
                shopInventory.setItem(i, getNavigationArrowItem(previousPageNumber, true, shopName));
            } else if(i == 50) {
                // If slot is the next page icon, set it to the navigation arrow (to next page) item
                shopInventory.setItem(i, getNavigationArrowItem(nextPageNumber, false, shopName));
            } else if (i == 49) {
                // If slot is the more information icon, set it to the more information item
                shopInventory.setItem(i, getMoreInformationItem(tokenBalance));
            } else if (!plugin.shops.getConfig().contains("shop." + shopName + ".page" + pageNumber + ".items." + i)) {
                // If item in slot (i) does not exist within shops.yml, set it to defaultItem
                shopInventory.setItem(i, getDefaultItem());
            } else {

                // Set each shop item-related data to local variables to be used for the creation of the shop item
                String material = plugin.shops.getConfig().getString("shop." + shopName + ".page" + pageNumber + ".items." + i + ".material");
                // getInt returns 0 for a missing key, so an absent amount also goes through the
                // zero-amount fallback below.
                int amount = plugin.shops.getConfig().getInt("shop." + shopName + ".page" + pageNumber + ".items." + i + ".amount");
                String name = plugin.shops.getConfig().getString("shop." + shopName + ".page" + pageNumber + ".items." + i + ".name");
                List<String> lore = plugin.shops.getConfig().getStringList("shop." + shopName + ".page" + pageNumber + ".items." + i + ".lore");
                List<String> enchants = plugin.shops.getConfig().getStringList("shop." + shopName + ".page" + pageNumber + ".items." + i + ".enchants");
                // A missing tokenCost reads as 0, so that item always shows as affordable.
                int tokenCost = plugin.shops.getConfig().getInt("shop." + shopName + ".page" + pageNumber + ".items." + i + ".tokenCost");
                List<String> itemCostAndCanAffordHeader = plugin.getConfig().getStringList("config.GUI.itemCostAndCanAfford.header");
                List<String> itemCostAndCanAffordFooter = plugin.getConfig().getStringList("config.GUI.itemCostAndCanAfford.footer");
                // Lore order is the cost header, then one afford line, then the footer, then the
                // item's own lore. The afford line uses balance >= cost, so a balance of 10
                // against a cost of 10 shows canAfford.
                ArrayList<String> colorLore = new ArrayList<>();

                // The null check comes first so a missing material key never reaches
                // matchXMaterial.
                if(material == null) {
                    // If material is null, add the defaultItem to slot (i) and output warning message to console
                    plugin.getLogger().log(Level.WARNING, "Material provided in shops.yml on page" + pageNumber + " , slot" + i + " is invalid");
                    shopInventory.setItem(i, getDefaultItem());
                } else if(XMaterial.matchXMaterial(material).map(XMaterial::parseItem).orElse(null) == null) {
                    // If material is unknown or does not exist on the Minecraft version the user has on their server, add the defaultItem to slot (i) and output warning message to console
                    plugin.getLogger().log(Level.WARNING, "Material provided in shops.yml on page" + pageNumber + " , slot" + i + " does not exist for your version");
                    shopInventory.setItem(i, getDefaultItem());
                } else {

                    // Handle amount values which are 0 by warning the user that an invalid value is present in the configuration and defaulting it to 1
                    if (amount == 0) {
                        plugin.getLogger().log(Level.WARNING, "Amount provided in config on page" + pageNumber + " , slot" + i + " is invalid. Defaulting amount to 1.");
                        // Only exactly 0 is replaced. Other amounts pass through unchanged.
                        amount = 1;
                    }

                    // Parse value for tokenCost in itemCostAndCanAffordHeader and add it to the colorLore
                    for(String line : itemCostAndCanAffordHeader) {
                        if(line.contains("%amount%")) {
                            line = line.replace("%amount%", String.valueOf(tokenCost));
                        }
                        colorLore.add(plugin.color(line));
                    }

                    // Add either the canAfford value or the cannotAfford to the colorLore depending on if the user has enough tokens
                    colorLore.add(plugin.color(tokenBalance >= tokenCost ? canAfford : cannotAfford));

                    // Parse value for tokenCost in itemCostAndCanAffordFooter and add it to the colorLore
                    for(String line : itemCostAndCanAffordFooter) {
                        if(line.contains("%amount%")) {
                            line = line.replace("%amount%", String.valueOf(tokenCost));
                        }
                        colorLore.add(plugin.color(line));
                    }

                    // Support null value for lore (shop items without lore in shops.yml)
                    if(lore != null) {
                        for(String line : lore) {
                            colorLore.add(plugin.color(line));
                        }
                    }

                    // Initialize new item using the material from shops.yml and create the ItemMeta for it
                    ItemStack item = XMaterial.matchXMaterial(material).get().parseItem();
                    ItemMeta im = item.getItemMeta();

                    // Set item name and lore
                    im.setDisplayName(plugin.color(name));
                    im.setLore(colorLore);

                    // Iterate through the enchants data from shops.yml and apply ItemMeta stored enchantments
                    for(String enchant : enchants) {
                        // Enchant entries are "NAME:LEVEL". Whitespace is removed from the name
                        // and it is upper-cased, so " sharpness:5" looks up SHARPNESS.
                        String enchantName = enchant.split(":")[0].replaceAll("\\s","");
                        int enchantLevel;
                        try {
                            // A missing level, or one that is not a plain integer, falls back to 1.
                            enchantLevel = Integer.parseInt(enchant.split(":")[1]);
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            plugin.getLogger().log(Level.WARNING, "Enchant level provided in config on page" + pageNumber + " , slot" + i + " is invalid. Defaulting to level 1.");
                            enchantLevel = 1;
                        }
                        // Names that match no Bukkit enchantment are skipped without a warning.
                        if(Enchantment.getByName(enchantName.toUpperCase()) != null) {
                            // The true flag lets levels above the normal maximum be applied.
                            im.addEnchant(Enchantment.getByName(enchantName.toUpperCase()), enchantLevel, true);
                        }
                    }

                    // Set the item ItemStack ItemMeta to im (ItemMeta w/ all our modifications)
                    item.setItemMeta(im);

                    // Set the item ItemStack amount
                    item.setAmount(amount);

                    // Set the shopInventory at slot i to the item ItemStack we created
                    shopInventory.setItem(i, item);
                }
            }
        }

        return shopInventory;
    }

    // Method that checks whether the permission-based shop name provided exists in shops.yml
    public Boolean doesPermissionBasedShopExist(String shopName) {
        // Only checks that a section exists under shop.<name>. It does not check for pages or
        // items.
        return plugin.shops.getConfig().contains("shop." + shopName);
    }
}
