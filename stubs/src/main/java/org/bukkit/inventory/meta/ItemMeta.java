/*
 * Keeps a display name, lore and enchantment levels, with copies handed out.
 */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

/**
 * Stand-in for the Bukkit API: an item's display name, lore and enchantments. Lore and
 * enchantments are handed out as copies.
 */
public class ItemMeta implements Cloneable{
	private String displayName;
	private List<String> lore;
	private LinkedHashMap<Enchantment, Integer> enchants = new LinkedHashMap<Enchantment, Integer>();
	
	public String getDisplayName(){
		return displayName;
	}
	
	public void setDisplayName(String name){
		displayName = name;
	}
	
	public boolean hasDisplayName(){
		return displayName != null && !displayName.isEmpty();
	}
	
	public List<String> getLore(){
		return lore == null ? null : new ArrayList<String>(lore);
	}
	
	public void setLore(List<String> lines){
		lore = lines == null ? null : new ArrayList<String>(lines);
	}
	
	public boolean hasLore(){
		return lore != null && !lore.isEmpty();
	}
	
	/**
	 * Ignores the flag and always succeeds; Bukkit refuses an out-of-range level unless it is set.
	 */
	public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction){
		enchants.put(enchantment, level);
		return true;
	}
	
	public boolean removeEnchant(Enchantment enchantment){
		return enchants.remove(enchantment) != null;
	}
	
	public Map<Enchantment, Integer> getEnchants(){
		return new LinkedHashMap<Enchantment, Integer>(enchants);
	}
	
	public ItemMeta clone(){
		try{
			ItemMeta copy = (ItemMeta) super.clone();
			copy.lore = getLore();
			copy.enchants = new LinkedHashMap<Enchantment, Integer>(enchants);
			return copy;
		}
		catch(CloneNotSupportedException ex){
			throw new AssertionError(ex);
		}
	}
}
