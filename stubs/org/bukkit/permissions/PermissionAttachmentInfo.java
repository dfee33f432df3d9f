// Stand-in for the Bukkit API's org.bukkit.permissions.PermissionAttachmentInfo: a permission
// granted to a player.
package org.bukkit.permissions;

public class PermissionAttachmentInfo {
    private final String permission;

    public PermissionAttachmentInfo(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}
