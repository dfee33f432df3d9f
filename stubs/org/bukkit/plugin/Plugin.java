// Stand-in for the Bukkit API's org.bukkit.plugin.Plugin.
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {
    String getName();

    PluginDescriptionFile getDescription();

    Logger getLogger();

    boolean isEnabled();
}
