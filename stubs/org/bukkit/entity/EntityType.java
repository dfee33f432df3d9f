// Stand-in for the Bukkit API's org.bukkit.entity.EntityType: the types that the shipped files,
// XSeries' class initialisers and the tests name.
package org.bukkit.entity;

public enum EntityType {
    CAVE_SPIDER, COW, CREEPER, ENDERMITE, PLAYER, SILVERFISH, SKELETON, SPIDER, WITHER, ZOMBIE
}
