// Stand-in for PlaceholderAPI's me.clip.placeholderapi.expansion.PlaceholderExpansion.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    public boolean canRegister() {
        return true;
    }

    /** The value of %identifier_params%, or null for params this expansion does not know. */
    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    public boolean register() {
        return canRegister() && PlaceholderAPI.registerExpansion(this);
    }
}
