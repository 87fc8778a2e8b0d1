package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the Bukkit API: the class that plugin.yml's main: extends. The server creates it,
 * calls onEnable, routes the plug-in's commands to onCommand and calls onDisable at stop.
 */
public abstract class JavaPlugin implements Plugin{
	public Server getServer(){
		return Bukkit.getServer();
	}
	
	public void onEnable(){
	}
	
	public void onDisable(){
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		return false;
	}
}
