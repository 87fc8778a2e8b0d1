package org.bukkit.inventory;

/**
 * Stand-in for the Bukkit API: what owns an inventory.
 */
public interface InventoryHolder{
}
