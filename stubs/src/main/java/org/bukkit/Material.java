package org.bukkit;

import java.util.HashMap;

/**
 * Stand-in for the Bukkit API: an item type by its numeric id. Every id has one Material, made on
 * first use, so getType() is never null and types compare with equals.
 */
public final class Material{
	private static final HashMap<Integer, Material> byId = new HashMap<Integer, Material>();
	public static final Material AIR = getMaterial(0);
	public static final Material POTION = getMaterial(373);
	public static final Material SKULL_ITEM = getMaterial(397);
	
	private final int id;
	
	private Material(int id){
		this.id = id;
	}
	
	public int getId(){
		return id;
	}
	
	public static synchronized Material getMaterial(int id){
		if(!byId.containsKey(id)){
			byId.put(id, new Material(id));
		}
		return byId.get(id);
	}
}
