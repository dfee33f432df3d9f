// Stand-in for the server's item meta (what CraftMetaItem is on a real server): name, lore,
// enchantments and flags of an item.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;

public class StandInItemMeta implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    @Override
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    /** Levels are not checked against a maximum here. */
    @Override
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // ignoreLevelRestriction is ignored, so any level is stored, where CraftBukkit stores a
        // level outside the enchantment's start and maximum levels only when it is true and
        // otherwise returns false.
        return !Objects.equals(enchants.put(enchantment, level), level);
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        Collections.addAll(flags, itemFlags);
    }

    @Override
    public StandInItemMeta clone() {
        StandInItemMeta copy = new StandInItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.enchants.putAll(enchants);
        copy.flags.addAll(flags);
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof StandInItemMeta)) {
            return false;
        }
        StandInItemMeta meta = (StandInItemMeta) other;
        return Objects.equals(displayName, meta.displayName) && Objects.equals(lore, meta.lore)
                && enchants.equals(meta.enchants) && flags.equals(meta.flags);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, enchants, flags);
    }

    @Override
    public String toString() {
        return (displayName == null ? "" : "name=" + displayName) + (lore == null ? "" : ", lore=" + lore)
                + (enchants.isEmpty() ? "" : ", enchants=" + enchants) + (flags.isEmpty() ? "" : ", flags=" + flags);
    }
}
