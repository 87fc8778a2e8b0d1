package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

/**
 * Stand-in for the Bukkit API: an item moves from one inventory to another, started by one of them.
 */
public class InventoryMoveItemEvent extends Event{
	private final Inventory source;
	private final Inventory destination;
	private final boolean didSourceInitiate;
	private boolean cancelled;
	
	public InventoryMoveItemEvent(Inventory source, Inventory destination, boolean didSourceInitiate){
		this.source = source;
		this.destination = destination;
		this.didSourceInitiate = didSourceInitiate;
	}
	
	public Inventory getSource(){
		return source;
	}
	
	public Inventory getDestination(){
		return destination;
	}
	
	public Inventory getInitiator(){
		return didSourceInitiate ? source : destination;
	}
	
	public boolean isCancelled(){
		return cancelled;
	}
	
	public void setCancelled(boolean cancel){
		cancelled = cancel;
	}
}
