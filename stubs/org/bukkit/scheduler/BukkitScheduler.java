// Stand-in for the Bukkit API's org.bukkit.scheduler.BukkitScheduler.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** Runs on the server thread after the current action. */
    BukkitTask runTask(Plugin plugin, Runnable task);

    /** Runs on the server thread after the current action; the stand-in has no ticks to wait. */
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

    /** Runs on another thread. */
    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);
}
