// Stand-in for the Bukkit API's org.bukkit.plugin.java.JavaPluginLoader: creates a plug-in's main
// class from its description, then enables and disables it.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

public final class JavaPluginLoader {
    private final Server server;

    public JavaPluginLoader(Server server) {
        this.server = server;
    }

    /** The plug-in's main class, made with its data folder under pluginsFolder. */
    public JavaPlugin loadPlugin(PluginDescriptionFile description, File pluginsFolder) throws ReflectiveOperationException {
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(pluginsFolder, description.getName()));
        return plugin;
    }

    public void enablePlugin(JavaPlugin plugin) {
        plugin.getLogger().info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        try {
            plugin.setEnabled(true);
        } catch (Throwable e) {
            server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
            plugin.setEnabled(false);
        }
    }

    public void disablePlugin(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            plugin.getLogger().info("Disabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            plugin.setEnabled(false);
        }
    }
}
