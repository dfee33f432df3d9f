// Stand-in for the Bukkit API's org.bukkit.event.Event: delivered to the @EventHandler methods
// whose parameter type it is.
package org.bukkit.event;

public abstract class Event {
}
