// Stand-in for the Bukkit API's org.bukkit.event.EventHandler.
package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {
    /** true: the handler is not called for an event that an earlier one cancelled. */
    boolean ignoreCancelled() default false;
}
