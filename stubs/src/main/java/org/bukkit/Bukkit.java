package org.bukkit;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

/**
 * Stand-in for the Bukkit API: static access to the running server.
 */
public final class Bukkit{
	private static Server server;
	
	public static Server getServer(){
		return server;
	}
	
	public static void setServer(Server s){
		server = s;
	}
	
	public static PluginManager getPluginManager(){
		return server.getPluginManager();
	}
	
	public static ServicesManager getServicesManager(){
		return server.getServicesManager();
	}
	
	/**
	 * As on a server, a title may be at most 32 characters long.
	 */
	public static Inventory createInventory(InventoryHolder owner, int size, String title){
		if(title.length() > 32){
			throw new IllegalArgumentException("Title must be no longer than 32 characters");
		}
		return new Inventory(owner, size, title);
	}
}
