package org.bukkit.potion;

/**
 * Stand-in for the Bukkit API: the potion effect types, each named by its constant.
 */
public enum PotionEffectType{
	ABSORPTION, BLINDNESS, CONFUSION, DAMAGE_RESISTANCE, FAST_DIGGING, FIRE_RESISTANCE, HARM, HEAL, HEALTH_BOOST,
	HUNGER, INCREASE_DAMAGE, INVISIBILITY, JUMP, NIGHT_VISION, POISON, REGENERATION, SATURATION, SLOW,
	SLOW_DIGGING, SPEED, WATER_BREATHING, WEAKNESS, WITHER;
	
	public String getName(){
		return name();
	}
}
