// Stand-in for the Bukkit API's org.bukkit.permissions.Permissible (with ServerOperator's isOp).
package org.bukkit.permissions;

import java.util.Set;

public interface Permissible {
    boolean isOp();

    boolean hasPermission(String name);

    Set<PermissionAttachmentInfo> getEffectivePermissions();
}
