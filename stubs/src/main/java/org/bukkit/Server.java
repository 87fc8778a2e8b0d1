package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

/**
 * Stand-in for the Bukkit API: the server a plug-in runs in.
 */
public interface Server{
	PluginManager getPluginManager();
	ServicesManager getServicesManager();
}
