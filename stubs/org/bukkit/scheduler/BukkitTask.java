// Stand-in for the Bukkit API's org.bukkit.scheduler.BukkitTask: a scheduled task.
package org.bukkit.scheduler;

public interface BukkitTask {
}
