// Stand-in for the Bukkit API's org.bukkit.Material: only the materials that the shipped files
// and the tests name, so any other XMaterial finds no material on this server.
package org.bukkit;

public enum Material {
    ARROW, BARRIER, BOOK, COAL_ORE, DIAMOND, DIAMOND_ORE, DIAMOND_SWORD, DIRT, EXPERIENCE_BOTTLE,
    GOLDEN_APPLE, GRAY_STAINED_GLASS_PANE, NETHERITE_INGOT, STONE, SUNFLOWER;

    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
