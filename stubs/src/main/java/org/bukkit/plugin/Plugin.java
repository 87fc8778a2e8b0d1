package org.bukkit.plugin;

/**
 * Stand-in for the Bukkit API: a plug-in loaded by the server.
 */
public interface Plugin{
}
