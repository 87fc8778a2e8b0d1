package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Stand-in for the Bukkit API: the meta of a potion, with its custom effects, one per type. The
 * effects are handed out as a copy.
 */
public class PotionMeta extends ItemMeta{
	private ArrayList<PotionEffect> effects = new ArrayList<PotionEffect>();
	
	public boolean addCustomEffect(PotionEffect effect, boolean overwrite){
		for(int i=0; i<effects.size(); i++){
			if(effects.get(i).getType() == effect.getType()){
				if(!overwrite){
					return false;
				}
				effects.set(i, effect);
				return true;
			}
		}
		effects.add(effect);
		return true;
	}
	
	public boolean removeCustomEffect(PotionEffectType type){
		for(int i=0; i<effects.size(); i++){
			if(effects.get(i).getType() == type){
				effects.remove(i);
				return true;
			}
		}
		return false;
	}
	
	public List<PotionEffect> getCustomEffects(){
		return new ArrayList<PotionEffect>(effects);
	}
	
	public boolean hasCustomEffects(){
		return !effects.isEmpty();
	}
	
	public PotionMeta clone(){
		PotionMeta copy = (PotionMeta) super.clone();
		copy.effects = new ArrayList<PotionEffect>(effects);
		return copy;
	}
}
