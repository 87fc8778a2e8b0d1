package org.bukkit.inventory.meta;

/**
 * Stand-in for the Bukkit API: the meta of a player head, with the player whose skin it shows.
 */
public class SkullMeta extends ItemMeta{
	private String owner;
	
	public String getOwner(){
		return owner;
	}
	
	public boolean hasOwner(){
		return owner != null && !owner.isEmpty();
	}
	
	public boolean setOwner(String name){
		owner = name;
		return true;
	}
}
