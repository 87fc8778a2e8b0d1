/*
 * Keeps the plugin's YAML files (config, kits, enchantments, potioneffects, messages) in two
 * static maps keyed by short name: one holds each loaded FileConfiguration, the other the File it
 * came from under plugins/MyKits. load re-reads every listed file from disk, then fills in
 * defaults for messages, config, enchantments, potion effects and kits, writing and saving only
 * what is missing or invalid. getfileConfig loads a name lazily on first use, and savefileConfig
 * writes back only names already loaded.
 */
package me.MelsaFen.MyKits;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Files {
	/**
	 * Both maps share one key, the name without .yml; savefileConfig needs an entry in each, and
	 * getfileConfig fills them on demand.
	 */
	private static HashMap<String, FileConfiguration> fileConfig = new HashMap<>();
	private static HashMap<String, File> fileConfigFile = new HashMap<>();
	//fileconfig-file names!
	//ha bejön egy új filekonfiot akkor hozzá kell adnod! --> loadallfile
	static String[] files = {"config", "kits", "enchantments", "potioneffects", "messages"};
	//loadallfiles
	public static void load(){
		// A forced reload replaces both map entries, so in-memory edits not yet saved are dropped
		// before the defaults are checked.
		for(String file : files){
			forcereloadfileConfig(file);
		}
		loadDefaultMessages();
		loadDefaultConfig();
		loadDefaultEnchantments();
		loadDefaultPotionEffectTypes();
		loadDefaultKits();
	}
	//ha bejön egy új filekonfiot akkor hozzá kell adnod! --> save all fileconfig file
	//saveallfiles
	public static void save(){
		for(String file : files){
			savefileConfig(file);
		}
	}
	//reload a fileconfig file
	//(always recreate the file entry, then load the config)
	public static void forcereloadfileConfig(String file){
		// The path is relative to the server's working directory; for an absent file,
		// loadConfiguration yields an empty configuration, which lets the loadDefault methods
		// below write a full set of defaults.
		fileConfigFile.put(file, new File("plugins/MyKits", file+".yml"));
		fileConfig.put(file, YamlConfiguration.loadConfiguration(fileConfigFile.get(file)));
	}
	//reload a fileconfig file
	//(only create the file entry if it doesn't exist yet)
	public static void reloadfileConfig(String file){
		// Unlike forcereloadfileConfig, a File already registered is reused; the config itself is
		// still re-read from disk, discarding unsaved changes.
		if(!fileConfigFile.containsKey(file) || fileConfigFile.get(file) == null){
			fileConfigFile.put(file, new File("plugins/MyKits", file+".yml"));
		}
		fileConfig.put(file, YamlConfiguration.loadConfiguration(fileConfigFile.get(file)));
	}
	//get the fileconfig file
	public static FileConfiguration getfileConfig(String file){
		// Loads on first request, so any name works, even one outside files, and maps to
		// plugins/MyKits/<name>.yml; a cached name is returned without touching disk.
		if(!fileConfig.containsKey(file) || fileConfig.get(file) == null){
			reloadfileConfig(file);
		}
		return fileConfig.get(file);
	}
	//save the fileconfig file's data to file
	public static void savefileConfig(String file){
		// Returns quietly for a name never loaded, so saving never creates an entry.
		if(!fileConfig.containsKey(file) || fileConfig.get(file) == null || !fileConfigFile.containsKey(file) || fileConfigFile.get(file) == null){
			return;
		}
		try {
			// A failed write only prints the stack trace; the caller is not told and the in-memory
			// values stay as they are.
			getfileConfig(file).save(fileConfigFile.get(file));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	//contain default strings in config
	//load default setting if that is't existing
	public static void loadDefaultConfig(){
		// getString turns a stored boolean into its text, so true and false pass; a missing key
		// gives null and any other value, such as yes, is outside the list, so both become false
		// and are saved.
		String use_vault = getfileConfig("config").getString("hook.vault");
		List<String> good_hook = new ArrayList<String>();
		good_hook.add("true");
		good_hook.add("false");
		if(!good_hook.contains(use_vault)){
			getfileConfig("config").set("hook.vault", false);
			savefileConfig("config");
		}
		String kitview = getfileConfig("config").getString("kitview");
		String kitinfo = getfileConfig("config").getString("kitinfo");
		List<String> good_perms = new ArrayList<String>();
		good_perms.add("noperms");
		good_perms.add("viewperms");
		good_perms.add("infoperms");
		good_perms.add("useperms");
		// A missing or unknown mode, for example viewperm, is reset to useperms; each fix saves at
		// once, so this method may write the file up to three times.
		if(!good_perms.contains(kitview)){
			getfileConfig("config").set("kitview", "useperms");
			savefileConfig("config");
		}
		if(!good_perms.contains(kitinfo)){
			getfileConfig("config").set("kitinfo", "useperms");
			savefileConfig("config");
		}
	}
	//contain default strings in kits
	//load default kits if that is't existing
	public static void loadDefaultKits(){
		// getKeys(true) counts every nested path, so the four sample kits go only into a kits file
		// with no keys at all; once any key exists, removed samples are never restored.
		if(getfileConfig("kits").getKeys(true).size() == 0){
			getfileConfig("kits").set("default.cost", 0);
			getfileConfig("kits").set("default.cooldown", 600);
			List<String> ditems = new ArrayList<String>();
			ditems.add("272 1");
			ditems.add("273 1");
			ditems.add("274 1");
			ditems.add("275 1");
			ditems.add("291 1");
			ditems.add("261 1");
			ditems.add("262 32");
			ditems.add("260 8");
			ditems.add("298 1");
			ditems.add("299 1");
			ditems.add("300 1");
			ditems.add("301 1");
			getfileConfig("kits").set("default.items", ditems);
			getfileConfig("kits").set("vip.cost", 100);
			getfileConfig("kits").set("vip.cooldown", 1200);
			List<String> vitems = new ArrayList<String>();
			vitems.add("276 1");
			vitems.add("277 1");
			vitems.add("278 1");
			vitems.add("279 1");
			vitems.add("293 1");
			vitems.add("261 1");
			vitems.add("262 32");
			vitems.add("322:1 8");
			vitems.add("310 1");
			vitems.add("311 1");
			vitems.add("312 1");
			vitems.add("313 1");
			getfileConfig("kits").set("vip.items", vitems);
			getfileConfig("kits").set("admin.cost", 0);
			getfileConfig("kits").set("admin.cooldown", 1);
			List<String> aitems = new ArrayList<String>();
			aitems.add("283 1 name:&6Admin_&1Sword lore:&6A/line/&6D/line/&6M/line/&6I/line/&6N fullenchant:1024");
			aitems.add("314 1 name:&6Admin_&1Helmet lore:&6A/line/&6D/line/&6M/line/&6I/line/&6N fullenchant:1024");
			aitems.add("315 1 name:&6Admin_&1Chestplate lore:&6A/line/&6D/line/&6M/line/&6I/line/&6N fullenchant:1024");
			aitems.add("316 1 name:&6Admin_&1Leggings lore:&6A/line/&6D/line/&6M/line/&6I/line/&6N fullenchant:1024");
			aitems.add("317 1 name:&6Admin_&1Boots lore:&6A/line/&6D/line/&6M/line/&6I/line/&6N fullenchant:1024");
			aitems.add("playerhead:Notch 1 name:&6Head_of_Notch!!");
			getfileConfig("kits").set("admin.items", aitems);
			getfileConfig("kits").set("potion.cost", 10000);
			getfileConfig("kits").set("potion.cooldown", 100);
			List<String> pitems = new ArrayList<String>();
			pitems.add("potion 2 name:&6Health heal:2,10 regeneration:1,30 health_boost:1,60");
			pitems.add("potion 2 name:&6Ninja increase_damage:1,120 speed:1,120 jump:1,120 invisibility:1,60");
			pitems.add("potion:splash 2 name:&6Bad hunger:1,30 poison:1,15 blindness:1,10 absorption:1,30 confusion:1,30");
			getfileConfig("kits").set("potion.items", pitems);
			savefileConfig("kits");
		}
	}
	//contain default strings in enchantments
	//load default enchantments if that is't existing
	public static void loadDefaultEnchantments(){
		// The first element of each row of Kits.encsn becomes a key holding an empty list when the
		// file lacks it; present keys keep their lists, and each added key triggers its own save.
		for(int i = 0; i < Kits.encsn.length; i++){
			if(!getfileConfig("enchantments").contains(Kits.encsn[i][0])){
				getfileConfig("enchantments").set(Kits.encsn[i][0], new ArrayList<String>());
				savefileConfig("enchantments");
			}
		}
	}
	//contain default strings in potioneffects
	//load default potioneffects if that is't existing
	public static void loadDefaultPotionEffectTypes(){
		// Same pattern as the enchantments, keyed by the first element of each row of Kits.potsn.
		for(int i = 0; i < Kits.potsn.length; i++){
			if(!getfileConfig("potioneffects").contains(Kits.potsn[i][0])){
				getfileConfig("potioneffects").set(Kits.potsn[i][0], new ArrayList<String>());
				savefileConfig("potioneffects");
			}
		}
	}
	//contain default strings in messages
	//load default messages if that is't existing
	public static void loadDefaultMessages(){
		for(int i = 0; i < Messages.messages.length; i++){
			// Only missing keys get the built-in text, so wording edited in messages.yml survives,
			// and a row added to Messages.messages reaches the file on the next load.
			if(!getfileConfig("messages").contains(Messages.messages[i][0])){
				getfileConfig("messages").set(Messages.messages[i][0], Messages.messages[i][1]);
				savefileConfig("messages");
			}
		}
	}
}
