package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

/**
 * Stand-in for the Bukkit API: a player closes an open inventory.
 */
public class InventoryCloseEvent extends Event{
	private final Inventory inventory;
	private final Player player;
	
	public InventoryCloseEvent(Inventory inventory, Player player){
		this.inventory = inventory;
		this.player = player;
	}
	
	public Inventory getInventory(){
		return inventory;
	}
	
	public Player getPlayer(){
		return player;
	}
}
