// Stand-in for the Bukkit API's org.bukkit.inventory.ItemStack.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

import standin.StandInItemMeta;

public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** Every material stacks to 64 here. */
    public int getMaxStackSize() {
        // Bukkit takes this from the material, so a diamond sword gives 1.
        return 64;
    }

    /** A copy of the meta; changes reach the stack through setItemMeta. */
    public ItemMeta getItemMeta() {
        return meta == null ? new StandInItemMeta() : meta.clone();
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.equals(new StandInItemMeta());
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        ItemMeta itemMeta = getItemMeta();
        itemMeta.addEnchant(enchantment, level, true);
        setItemMeta(itemMeta);
    }

    /** Equal but for the amount. */
    public boolean isSimilar(ItemStack stack) {
        return stack != null && type == stack.type && getItemMeta().equals(stack.getItemMeta());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStack && amount == ((ItemStack) other).amount && isSimilar((ItemStack) other);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, getItemMeta());
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}";
    }
}
