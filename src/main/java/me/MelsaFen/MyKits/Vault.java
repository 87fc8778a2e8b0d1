package me.MelsaFen.MyKits;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Holds the Economy provider that Vault registered with the server; Kits charges kit costs through
 * it.
 */
public class Vault {
	static Economy econ = null;
	
	public static boolean setupEconomy(){
		RegisteredServiceProvider<Economy> rsp = Bukkit.getServicesManager().getRegistration(Economy.class);
		if(rsp == null){
			return false;
		}
		econ = rsp.getProvider();
		return econ != null;
	}
}
