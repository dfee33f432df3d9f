// Stand-in for the Bukkit API's org.bukkit.plugin.PluginManager.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    /** Registers the listener's @EventHandler methods, each for events of its parameter's type. */
    void registerEvents(Listener listener, Plugin plugin);

    void callEvent(Event event);

    boolean isPluginEnabled(String name);
}
