// Stand-in for the Bukkit API's org.bukkit.permissions.PermissionAttachmentInfo: a permission
// granted to a player, or denied with the value false.
package org.bukkit.permissions;

public class PermissionAttachmentInfo {
    private final String permission;
    private final boolean value;

    public PermissionAttachmentInfo(String permission, boolean value) {
        this.permission = permission;
        this.value = value;
    }

    public String getPermission() {
        return permission;
    }

    public boolean getValue() {
        return value;
    }
}
