// Stand-in for the server's inventories (what CraftInventory is on a real server): chest GUIs and,
// through StandInPlayerInventory, a player's own.
package standin;

import java.util.HashMap;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class StandInInventory implements Inventory {
    private final ItemStack[] items;
    private final int storageSize;
    private final String title;

    /** Items are added only to the first storageSize slots. */
    public StandInInventory(int size, int storageSize, String title) {
        this.items = new ItemStack[size];
        this.storageSize = storageSize;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    /** The slot gets a copy of the item. */
    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null ? null : item.clone();
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            // A null stack fails here with NullPointerException, where CraftBukkit rejects null
            // items first with IllegalArgumentException.
            int remaining = stacks[i].getAmount();
            int max = stacks[i].getMaxStackSize();
            for (int slot = 0; slot < storageSize && remaining > 0; slot++) {
                ItemStack held = items[slot];
                if (held != null && held.isSimilar(stacks[i]) && held.getAmount() < max) {
                    int moved = Math.min(remaining, max - held.getAmount());
                    held.setAmount(held.getAmount() + moved);
                    remaining -= moved;
                }
            }
            for (int slot = 0; slot < storageSize && remaining > 0; slot++) {
                if (items[slot] == null) {
                    items[slot] = stacks[i].clone();
                    items[slot].setAmount(Math.min(remaining, max));
                    remaining -= items[slot].getAmount();
                }
            }
            if (remaining > 0) {
                ItemStack rest = stacks[i].clone();
                rest.setAmount(remaining);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @Override
    public int firstEmpty() {
        for (int slot = 0; slot < storageSize; slot++) {
            if (items[slot] == null) {
                return slot;
            }
        }
        return -1;
    }
}
