package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in for the Bukkit API: a player on the server.
 */
public interface Player extends CommandSender{
	String getName();
	PlayerInventory getInventory();
	/** The held item; an AIR stack when the hand is empty. */
	ItemStack getItemInHand();
	void setItemInHand(ItemStack item);
	void openInventory(Inventory inventory);
}
