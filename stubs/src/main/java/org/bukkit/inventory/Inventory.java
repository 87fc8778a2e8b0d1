package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Stand-in for the Bukkit API: a titled row of slots; an empty slot holds null.
 */
public class Inventory{
	private final String title;
	private final ItemStack[] items;
	
	public Inventory(InventoryHolder holder, int size, String title){
		this.title = title;
		this.items = new ItemStack[size];
	}
	
	public String getTitle(){
		return title;
	}
	
	public int getSize(){
		return items.length;
	}
	
	public ItemStack getItem(int slot){
		return items[slot];
	}
	
	public void setItem(int slot, ItemStack item){
		items[slot] = item == null || item.getType().equals(Material.AIR) ? null : item;
	}
	
	/**
	 * Puts each item into the first empty slot; what finds no slot is not added.
	 */
	public void addItem(ItemStack... add){
		for(ItemStack item : add){
			for(int i=0; i<items.length; i++){
				if(items[i] == null){
					items[i] = item;
					break;
				}
			}
		}
	}
}
