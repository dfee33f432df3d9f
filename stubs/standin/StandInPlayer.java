// Stand-in for an online player (what CraftPlayer is on a real server): messages print on the
// console as [NAME] text; permissions come from the console's op and perm lines.
package standin;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final UUID uniqueId;
    private final StandInPlayerInventory inventory = new StandInPlayerInventory();
    private InventoryView openView;
    private boolean sneaking;

    StandInPlayer(StandInServer server, String name, UUID uniqueId) {
        this.server = server;
        this.name = name;
        this.uniqueId = uniqueId;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Player getPlayer() {
        return this;
    }

    @Override
    public EntityType getType() {
        return EntityType.PLAYER;
    }

    @Override
    public Player getKiller() {
        return null;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    @Override
    public boolean isOp() {
        return server.isOp(name);
    }

    /** A permission granted or denied to the player decides; operators hold every other one. */
    @Override
    public boolean hasPermission(String permission) {
        return server.permissionsOf(name).getOrDefault(permission, isOp());
    }

    /** In the order they were granted or denied, as one order a server's set may have. */
    @Override
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        return server.permissionsOf(name).entrySet().stream().map(entry -> new PermissionAttachmentInfo(entry.getKey(), entry.getValue()))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    @Override
    public StandInPlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView openInventory(Inventory top) {
        openView = viewOf((StandInInventory) top);
        return openView;
    }

    /** While no other inventory is open, the player's own, with the 5 crafting slots on top. */
    @Override
    public InventoryView getOpenInventory() {
        return openView != null ? openView : viewOf(new StandInInventory(5, 0, "Crafting"));
    }

    @Override
    public void closeInventory() {
        openView = null;
    }

    private InventoryView viewOf(StandInInventory top) {
        return new InventoryView() {
            @Override
            public Inventory getTopInventory() {
                return top;
            }

            @Override
            public PlayerInventory getBottomInventory() {
                return inventory;
            }

            @Override
            public HumanEntity getPlayer() {
                return StandInPlayer.this;
            }

            @Override
            public String getTitle() {
                return top.getTitle();
            }
        };
    }

    @Override
    public String toString() {
        return "CraftPlayer{name=" + name + "}";
    }
}
