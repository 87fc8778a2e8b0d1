package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

/**
 * Stand-in for the Bukkit API: a player clicks a slot of an open inventory.
 */
public class InventoryClickEvent extends Event{
	private final Inventory inventory;
	private boolean cancelled;
	
	public InventoryClickEvent(Inventory inventory){
		this.inventory = inventory;
	}
	
	public Inventory getInventory(){
		return inventory;
	}
	
	public boolean isCancelled(){
		return cancelled;
	}
	
	public void setCancelled(boolean cancel){
		cancelled = cancel;
	}
}
