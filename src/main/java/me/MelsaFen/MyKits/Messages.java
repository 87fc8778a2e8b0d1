/*
 * Holds the plugin's chat messages: a built-in table of key and default text pairs, plus a cache
 * of the texts in use. Files.loadDefaultMessages copies any missing table entries into
 * messages.yml, loadMessages reads every table key back from that file with & colour codes turned
 * into real ones, and getMessage serves the result behind a reset code. Placeholders such as %kit%
 * or %cost% stay in the text for callers to replace, as Listeners does with %kit%.
 */
package me.MelsaFen.MyKits;

import java.util.HashMap;

import org.bukkit.ChatColor;

public class Messages {
	/**
	 * Cache from key to colour-translated text, filled by loadMessages with one entry per row of
	 * the messages table.
	 */
	static HashMap<String, String> m = new HashMap<>();
	//messagesname<name>,messages<string>
	//edit these to edit default messages
	static String[][] messages = {
		{"save_started","&bSaving the settings, messages, kits..."},
		{"save_finished","&bSettints, messages, kits saved!"},
		{"reload_started","&bReloading the settings, messages, kits..."},
		{"reload_finished","&bSettints, messages, kits reloaded!"},
		{"no_permission","&bYou don't have permision to use this command!"},
		{"no_kits","&bI can't found kit for you!"},
		{"kits","&bYour kits: &c%kits%&b!"},
		{"only_player","&bOnly players can use this command!"},
		{"createkit_use","&bCreate new kit: &c/&bcreatekit &a<&bkit's name&a> &a<&bcost&a> &a<&bcooldown in sec&a>"},
		{"createkit_existing","&bYou can't create this kit &a( &c%kit% &a) &bbecouse this kit is existing!"},
		{"editkit_use","&bEdit a kit's items/cooldown/cost: &c/&beditkit &a<&bkit's name&a> &a<&bitems&9/&bcooldown&9/&bcost&a>"},
		{"kitinfo_name","&bKit's name: &c%kit%"},
		{"kitinfo_cooldown","&bKit's cooldown: &c%cooldown%"},
		{"kitinfo_cooldown_bypass","&bThe kit's cooldown is bypassed to you!"},
		{"kitinfo_cost","&bKit's cost: &c%cost%"},
		{"kitinfo_cost_bypass","&bThe kit's cost is bypassed to you!"},
		{"kit_not_existing","&bI can't found this kit: &c%kit%&b!"},
		{"editkit_cooldown_use","&bEdit a kit's cooldown: &c/&beditkit &a<&bkit's name&a> &bcooldown &a<&bnew cooldown in sec&a>"},
		{"editkit_cost_use","&bEdit a kit's cost: &c/&beditkit &a<&bkit's name&a> &bcost &a<&bnew cost&a>"},
		{"editkit_cost_edited","&bThe kit's &a( &c%kit% &a) &bcost successfully edited to &c%cost%&b!"},
		{"editkit_cooldown_edited","&bThe kit's &a( &c%kit% &a) &bcooldown successfully edited to &c%cooldown%&b!"},
		{"editkit_items_edited","&bThe kit's &a( &c%kit% &a) &bitems successfully edited!"},
		{"edititem_potion_use","&bGive editable potion: &c/&bedititem potion &a<&bammount of potion&a>"},
		{"edititem_splashpotion_use","&bGive editable splash potion: &c/&bedititem splashpotion &a<&bammount of splash potion&a>"},
		{"edititem_playerhead_use","&bGive editable player head: &c/&bedititem playerhead &a<&bammount of head&a>"},
		{"edititem_use","&bEdit the item: &c/&bedititem &a<&bpotion&9/&bspashpotion&9/&bplayerhead&9/&bname&9/&blore&9/&benchant&9/&bedithead&9/&bpotioneffect&a>"},
		{"edititem_name_use","&bEdit or delete the item's name: &c/&bedititem name &a<&bedit&9/&bdelete&a>"},
		{"edititem_name_edit_use","&bEdit the item's name: &c/&bedititem name &bedit &a<&bnew name&a>"},
		{"edititem_lore_use","&bEdit or delete the item's lore: &c/&bedititem lore &a<&badd&9/&bedit&9/&bdelete&a>"},
		{"edititem_lore_add_use","&bAdd a new line to lore: &c/&bedititem lore add &a[&bnew line&a]"},
		{"edititem_lore_delete_use","&bDelete a line from lore: &c/&bedititem lore delete &a<&bline's number&a>"},
		{"edititem_lore_not_existing_line","&bThe selected line &a( &c%line% &a) &bisn't existing!"},
		{"edititem_lore_edit_use","&bEdit selected line in lore: &c/&bedititem lore edit &a<&bline's number&a> &a[&bnew line&a]"},
		{"edititem_enchant_use","&bSet or remove enchantment in/from the item: &c/&bedititem enchant &a<&bset&9/&bremove&a>"},
		{"enchant_not_existing","&bThe enchantment &a( &c%enchantment% &a) &bisn't existing!"},
		{"edititem_enchant_remove_use","&bRemove an enchantment&9/&ball enchantment from item: &c/&bedititem enchant remove &a<&ball&9/&benchantment's name&a>"},
		{"edititem_enchant_set_use","&bSet an enchantment&9/&ball enchantment level in the item: &c/&bedititem enchant set &a<&bfullenchant&9/&benchantment's name&a> &a<&benchantment's level&a>"},
		{"edititem_enchant_set_fullenchant_use","&bSet all enchantment level in the item: &c/&bedititem enchant set fullenchant &a<&ball enchantment's level&a>"},
		{"edititem_edithead_use","&bSet the owner ( skin ) of the head: &c/&bedititem edithead &a<&bplayer's name&a>"},
		{"edititem_playerhead_item","&bThe item in your hand isn't a player head!"},
		{"edititem_potion_item","&bThe item in your hand isn't a potion!"},
		{"potioneffect_not_existing","&bThe potion effect &a( &c%potioneffect% &a)  &bisn't existing!"},
		{"edititem_potioneffect_use","&bSet or remove potion effect in&9/&bfrom the item: &c/&bedititem potioneffect &a<&bset&9/&bremove&a>"},
		{"edititem_potioneffect_remove_use","&bRemove a potion effect&9/&ball potion effect: &c/&bedititem potioneffect remove &a<all&9/&bpotion effect's name&a>"},
		{"edititem_potioneffect_set_use","&bAdd a potion effect to the item: &c/&bedititem potioneffect set &a<&bpotion effect's name&a> &a<&beffect's level&a> &a<&beffect's duration in sec&a>"},
		{"not_available_kit","&bThe kit &a( &c%kit% &a) &bisn't available!"},
		{"not_enough_money","&bYou don't have enough money to this kit! You have &c%have% &bmoney, the kit's cost is &c%cost%&b! So, you need &c%need%&b!"},
		{"kit_gived","&bI gave you the kit &a( &c%kit% &a)&b!"},
		{"kit_gived_cost","&bI gave you the kit for &c%cost% &a( &c%kit% &a)&b!"},
		{"kit_gived_cooldown","&bI gave you the kit &a( &c%kit% &a)&b! You need to wait &c%cooldown%&bs before you use it again!"},
		{"kit_gived_cost_cooldown","&bI gave you the kit for &c%cost% &a( &c%kit% &a)&b! You need to wait &c%cooldown%&bs before you use it again!"},
		{"kit_time_left","&bYou need to wait &c%left%&bs before you can use this kit again &a( &c%kit% &a)&b!"},
		{"no_item_in_hand","&bYou don't have item in your hand!"},
		{"kit_created","&bKit &a( &c%kit% &a) &bsuccesfully created! Cost: &c%cost%&b, Cooldown: &c%cooldown%&b!"}
	};
	/**
	 * The leading ChatColor.RESET stops formatting from whatever precedes the message in a chat
	 * line, such as the aqua end of the Listeners prefix, from carrying into it unless the message
	 * sets its own colours.
	 */
	public static String getMessage(String key){
		// Any uncached key rebuilds the whole cache; cached texts are not refreshed when
		// messages.yml is reloaded, only when loadMessages runs again.
		if(!m.containsKey(key)){
			loadMessages();
		}
		String message = ChatColor.RESET + m.get(key);
		return message;
	}
	/**
	 * Rebuilds the cache from the current messages config, and so needs Files.loadDefaultMessages
	 * to have put every table key into that file first, since getString gives null for a key the
	 * file lacks.
	 */
	public static void loadMessages(){
		// Clearing first means a rebuild never mixes texts read from an earlier version of the
		// file with the new ones.
		if(!m.isEmpty()){
			m.clear();
		}
		for(int i = 0; i < messages.length; i++){
			// Example: the stored text &bKit's name: &c%kit% becomes the same words with the
			// section-sign colour codes for aqua and red, and %kit% left untouched for the caller.
			m.put(messages[i][0], ChatColor.translateAlternateColorCodes('&', Files.getfileConfig("messages").getString(messages[i][0])));
		}
	}
}
