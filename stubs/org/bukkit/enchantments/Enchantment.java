// Stand-in for the Bukkit API's org.bukkit.enchantments.Enchantment: the enchantments that the
// shipped files and the tests name, under their legacy names.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

public class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new HashMap<>();

    public static final Enchantment DAMAGE_ALL = new Enchantment("DAMAGE_ALL");
    public static final Enchantment DURABILITY = new Enchantment("DURABILITY");
    public static final Enchantment LUCK = new Enchantment("LUCK");

    private final String name;

    private Enchantment(String name) {
        this.name = name;
        BY_NAME.put(name, this);
    }

    /** null for a name this server does not know. */
    public static Enchantment getByName(String name) {
        return BY_NAME.get(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
