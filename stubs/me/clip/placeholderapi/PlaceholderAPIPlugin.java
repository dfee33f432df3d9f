// Stand-in for PlaceholderAPI's plug-in class: the stand-in server enables it as the plug-in named
// PlaceholderAPI; it forgets its expansions when disabled.
package me.clip.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

public final class PlaceholderAPIPlugin extends JavaPlugin {

    @Override
    public void onDisable() {
        PlaceholderAPI.EXPANSIONS.clear();
    }
}
