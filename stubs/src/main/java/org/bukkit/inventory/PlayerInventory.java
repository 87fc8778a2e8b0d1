package org.bukkit.inventory;

/**
 * Stand-in for the Bukkit API: a player's 36 slots.
 */
public class PlayerInventory extends Inventory{
	public PlayerInventory(InventoryHolder holder){
		super(holder, 36, "Player");
	}
}
