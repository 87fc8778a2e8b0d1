package org.bukkit.inventory;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Stand-in for the Bukkit API: an amount of an item id with a damage value and its meta. The meta
 * is handed out as a copy that takes effect through setItemMeta.
 */
public class ItemStack{
	private final int id;
	private final int amount;
	private final short damage;
	private ItemMeta meta;
	
	public ItemStack(Material type, int amount, short damage){
		this(type.getId(), amount, damage);
	}
	
	public ItemStack(int type, int amount, short damage){
		this.id = type;
		this.amount = amount;
		this.damage = damage;
	}
	
	public Material getType(){
		return Material.getMaterial(id);
	}
	
	public int getTypeId(){
		return id;
	}
	
	public short getDurability(){
		return damage;
	}
	
	public int getAmount(){
		return amount;
	}
	
	public ItemMeta getItemMeta(){
		if(meta == null){
			meta = getType().equals(Material.SKULL_ITEM) ? new SkullMeta() : getType().equals(Material.POTION) ? new PotionMeta() : new ItemMeta();
		}
		return meta.clone();
	}
	
	public boolean setItemMeta(ItemMeta itemMeta){
		meta = itemMeta == null ? null : itemMeta.clone();
		return true;
	}
	
	public Map<Enchantment, Integer> getEnchantments(){
		return getItemMeta().getEnchants();
	}
}
