package org.bukkit.event;

/**
 * Stand-in for the Bukkit API: a class whose @EventHandler methods take events.
 */
public interface Listener{
}
