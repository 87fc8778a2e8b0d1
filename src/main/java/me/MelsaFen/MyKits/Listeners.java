/*
 * Protects the plugin's kit inventories by their titles: an inventory whose title starts with the
 * coloured MyKits prefix plus View: is read-only, since clicks and item moves into, out of or
 * started by it are cancelled. Closing one titled with the prefix plus Edit: saves its contents
 * through Kits.saveKit and tells the player which kit changed.
 */
package me.MelsaFen.MyKits;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;

public class Listeners implements Listener {
	/**
	 * Title checks compare against this exact coloured string, so a title with other colours or
	 * spacing is not recognised.
	 */
	String chatprefix = ChatColor.GOLD + "[" + ChatColor.RED + "MyKits" + ChatColor.GOLD + "]" + ChatColor.AQUA + " ";
	@EventHandler
	public void onPlayerClickInventory(InventoryClickEvent event){
		if(event.getInventory().getTitle().startsWith(chatprefix + "View: ")){
			event.setCancelled(true);
		}
	}
	@EventHandler
	public void onPlayerMoveInventory(InventoryMoveItemEvent event){
		if(event.getSource().getTitle().startsWith(chatprefix + "View: ")){
			event.setCancelled(true);
		}
	    if(event.getDestination().getTitle().startsWith(chatprefix + "View: ")){
	        event.setCancelled(true);
	    }
	    // Each of the three inventories is checked separately, so the move is cancelled when any
	    // one of them is a View inventory.
	    if(event.getInitiator().getTitle().startsWith(chatprefix + "View: ")){
	        event.setCancelled(true);
	    }
	}
	@EventHandler
	public void onCloseInventory(InventoryCloseEvent event){
		if(event.getInventory().getTitle().startsWith(chatprefix+"Edit: ")){
			Kits.saveKit(event.getInventory());
			// With colors stripped, "[MyKits] Edit: vip" becomes "vip" once the words, colon,
			// spaces and brackets are removed. A title cut short leaves the name in Kits.editkit.
			String kit = ChatColor.stripColor(event.getInventory().getTitle()).replaceAll("MyKits", "").replaceAll("Edit:", "").replace(" ", "").replace("[", "").replace("]", "");
			// A name stored in Kits.editkit for this inventory wins over the parsed one and is
			// removed, so the entry ends with the editing session.
			if(Kits.editkit.containsKey(event.getInventory())){
				kit = Kits.editkit.remove(event.getInventory());
			}
			((Player)event.getPlayer()).sendMessage(chatprefix + Messages.getMessage("editkit_items_edited").replace("%kit%", kit));
		}
	}
}
