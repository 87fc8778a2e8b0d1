package org.bukkit.event;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the Bukkit API: drops the listeners a plug-in registered.
 */
public class HandlerList{
	public static void unregisterAll(Plugin plugin){
		Bukkit.getPluginManager().unregisterEvents(plugin);
	}
}
