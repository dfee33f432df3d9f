// Stand-in for a player's inventory (what CraftInventoryPlayer is on a real server): 36 storage
// slots, 4 armour slots and the off hand at 40; the held slot is 0.
package standin;

import org.bukkit.inventory.PlayerInventory;

public class StandInPlayerInventory extends StandInInventory implements PlayerInventory {
    public static final int OFF_HAND_SLOT = 40;

    public StandInPlayerInventory() {
        super(41, 36, "Inventory");
    }

    @Override
    public int getHeldItemSlot() {
        return 0;
    }
}
