// Stand-in for the Bukkit API's org.bukkit.inventory.meta.ItemMeta.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public interface ItemMeta extends Cloneable {
    /** The display name, or "" when none is set. */
    String getDisplayName();

    /** null removes the name. */
    void setDisplayName(String name);

    /** The lore, or null when none is set. */
    List<String> getLore();

    /** null or an empty list removes the lore. */
    void setLore(List<String> lore);

    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);

    void addItemFlags(ItemFlag... flags);

    ItemMeta clone();
}
