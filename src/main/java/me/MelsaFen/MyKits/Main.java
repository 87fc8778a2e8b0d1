/*
 * Handles the plugin's start and reload and runs its commands: listing, giving, inspecting and
 * viewing kits, creating kits and changing their cost, cooldown and items, and editing the item a
 * player holds. Start and reload run the same steps in the same order: load files and messages,
 * fill the enchantment and potion effect lookups in Kits, check the kits, read the Vault hook
 * flag, then register the listeners. Every command reply goes through Messages keys behind
 * chatprefix. Kit data is written to the "kits" config through Files, and after each such write
 * Kits.checkKits(true) runs.
 */
package me.MelsaFen.MyKits;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Main extends JavaPlugin{
	
	/**
	 * Goes in front of console lines written with System.out.
	 */
	static String logprefix = "[MyKits] ";
	/**
	 * Gold brackets around a red name, then aqua, so the message text after the prefix starts in
	 * aqua.
	 */
	static String chatprefix = ChatColor.GOLD+"["+ChatColor.RED+"MyKits"+ChatColor.GOLD+"]"+ChatColor.AQUA+" ";
	/**
	 * Shared flag, true only when the config sets hook.vault, a plugin named Vault is loaded and
	 * Vault.setupEconomy() returns true; every failure path below sets it back to false.
	 */
	static boolean vault;
	
	public void onEnable(){
		// The start time, subtracted from t2 at the end to report how many milliseconds enabling
		// took.
		long t1 = System.currentTimeMillis();
		System.out.println(logprefix+"Loading files...");
		// Files.load runs first because the hook.vault read below goes through
		// Files.getfileConfig.
		Files.load();
		Messages.loadMessages();
		System.out.println(logprefix+"Files loaded!");
		System.out.println(logprefix+"Checking settings...");
		Kits.addEnchantments();
		Kits.addPotionEffectTypes();
		Kits.checkKits(false);
		vault = Files.getfileConfig("config").getBoolean("hook.vault");
		System.out.println(logprefix+"Settings checked!");
		
		// With the flag off, nothing is checked and vault stays false. With it on, a missing Vault
		// plugin or a false setupEconomy result switches vault mode off, and the plugin keeps
		// running without it.
		if(vault){
			System.out.println(logprefix+"Hooking with Vault...");
			if(Bukkit.getPluginManager().getPlugin("Vault") != null){
				System.out.println(logprefix+"Vault found!");
				if(Vault.setupEconomy()){
					System.out.println(logprefix+"Successfully hooked with Vault!");
				}
				else{
					System.out.println(logprefix+"Can't found Economy plugin!");
					System.out.println(logprefix+"Disabling Vault mode...");
					vault = false;
					System.out.println(logprefix+"Vault mode disabled!");
				}
			}
			else{
				System.out.println(logprefix+"Can't found Vault!");
				System.out.println(logprefix+"Disabling Vault mode...");
				vault = false;
				System.out.println(logprefix+"Vault mode disabled!");
			}
		}
		
		System.out.println(logprefix+"Registering events...");
		// A new Listeners instance is registered under this plugin, and onReload unregisters it by
		// the same plugin.
		getServer().getPluginManager().registerEvents(new Listeners(), this);
		System.out.println(logprefix+"Events registered!");
		long t2 = System.currentTimeMillis();
		long t = t2-t1;
		System.out.println(logprefix+"Plugin successfully enabled! It's take "+t+"ms!");
	}
	
	public void onDisable(){
		long t1 = System.currentTimeMillis();
		long t2 = System.currentTimeMillis();
		long t = t2-t1;
		System.out.println(logprefix+"Plugin successfully stopped! It's take "+t+"ms!");
	}
	
	/**
	 * Repeats the onEnable steps so edited files take effect without a server restart; it runs
	 * from "/mykits reload".
	 */
	public void onReload(){
		long t1 = System.currentTimeMillis();
		System.out.println(logprefix+"Reloading files...");
		Files.load();
		Messages.loadMessages();
		System.out.println(logprefix+"Files reloaded!");
		System.out.println(logprefix+"Checking settings...");
		Kits.addEnchantments();
		Kits.addPotionEffectTypes();
		Kits.checkKits(false);
		vault = Files.getfileConfig("config").getBoolean("hook.vault");
		System.out.println(logprefix+"Settings checked!");
		
		if(vault){
			System.out.println(logprefix+"Hooking with Vault...");
			if(Bukkit.getPluginManager().getPlugin("Vault") != null){
				System.out.println(logprefix+"Vault found!");
				if(Vault.setupEconomy()){
					System.out.println(logprefix+"Successfully hooked with Vault!");
				}
				else{
					System.out.println(logprefix+"Can't found Economy plugin!");
					System.out.println(logprefix+"Disabling Vault mode...");
					vault = false;
					System.out.println(logprefix+"Vault mode disabled!");
				}
			}
			else{
				System.out.println(logprefix+"Can't found Vault!");
				System.out.println(logprefix+"Disabling Vault mode...");
				vault = false;
				System.out.println(logprefix+"Vault mode disabled!");
			}
		}
		
		System.out.println(logprefix+"Registering events...");
		// The listeners registered before are dropped first, so each event is handled once.
		HandlerList.unregisterAll(this);
		getServer().getPluginManager().registerEvents(new Listeners(), this);
		System.out.println(logprefix+"Events registered!");
		long t2 = System.currentTimeMillis();
		long t = t2-t1;
		System.out.println(logprefix+"Plugin successfully reloaded! It's take "+t+"ms!");
	}
	
	public static boolean isNumber(String str){
        try{
            // parseDouble throws NullPointerException on null, not NumberFormatException, so null
            // is rejected before the call. Strings such as "1.5", "-2", "1e3", "NaN" or " 4 " all
            // parse and so count as numbers.
            if(str == null){return false;}
            Double.parseDouble(str);
        }
        catch(NumberFormatException nfe){return false;}
        return true;
	}
	
	/**
	 * Accepts what Integer.parseInt accepts, such as "-3" or "30", but not "1.5" or "1e3", for the
	 * values that are read as whole numbers.
	 */
	public static boolean isInteger(String str){
		try{
			// A null string, or a value past the int range such as "3000000000", throws
			// NumberFormatException here and gives false.
			Integer.parseInt(str);
		}
		catch(NumberFormatException nfe){return false;}
		return true;
	}
	
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		
		// Only "reload" and "save" as the first argument do anything; any other argument, or none,
		// gets no reply.
		if(cmd.getName().equalsIgnoreCase("mykits")){
			if(args.length > 0 && args[0].equalsIgnoreCase("reload")){
				if(sender.hasPermission("mykits.reload")){
					sender.sendMessage(chatprefix+Messages.getMessage("reload_started"));
					onReload();
					sender.sendMessage(chatprefix+Messages.getMessage("reload_finished"));
				}
				else{
					sender.sendMessage(chatprefix+Messages.getMessage("no_permission"));
				}
			}
			if(args.length > 0 && args[0].equalsIgnoreCase("save")){
				if(sender.hasPermission("mykits.save")){
					sender.sendMessage(chatprefix+Messages.getMessage("save_started"));
					Files.save();
					sender.sendMessage(chatprefix+Messages.getMessage("save_finished"));
				}
				else{
					sender.sendMessage(chatprefix+Messages.getMessage("no_permission"));
				}
			}
		}
		
		// All three command names behave the same: with no arguments the player sees the list from
		// Kits.getKitList, otherwise the first argument is the kit to give.
		if(cmd.getName().equalsIgnoreCase("kit") || cmd.getName().equalsIgnoreCase("getkit") || cmd.getName().equalsIgnoreCase("givekit")){
			if(sender instanceof Player){
				Player p = (Player)sender;
				if(args.length == 0){
					List<String> kits = Kits.getKitList(p);
					if(kits.size() == 0){
						p.sendMessage(chatprefix+Messages.getMessage("no_kits"));
					}
					else if(kits.size() == 1){
						// replace copies the inserted text as it is, so a '$' or '\' in a kit name
						// stays as typed.
						p.sendMessage(chatprefix+Messages.getMessage("kits").replace("%kits%", kits.get(0)));
					}
					else{
						StringBuilder sb = new StringBuilder();
						
						// Each name except the last gets ", " after it. For [a, b, c] the builder
						// holds "a, b, ", trim drops the trailing space, and " c" is added, giving
						// "a, b, c".
						for(int i=0; i<kits.size()-1; i++){
							sb.append(kits.get(i)+", ");
						}
						
						String allkit = sb.toString().trim()+" "+kits.get(kits.size()-1);
						p.sendMessage(chatprefix+Messages.getMessage("kits").replace("%kits%", allkit));
					}
				}
				else{
					// Only args[0] is used; anything after it is ignored.
					Kits.giveKit(args[0], p);
				}
			}
			else{
				sender.sendMessage(chatprefix+Messages.getMessage("only_player"));
			}
		}
		
		// Same listing and joining as the kit command, but the names come from Kits.getKitInfoList
		// and a named kit goes to Kits.infoKit.
		if(cmd.getName().equalsIgnoreCase("kitinfo")){
			if(sender instanceof Player){
				Player p = (Player)sender;
				if(args.length == 0){
					List<String> kits = Kits.getKitInfoList(p);
					if(kits.size() == 0){
						p.sendMessage(chatprefix+Messages.getMessage("no_kits"));
					}
					else if(kits.size() == 1){
						p.sendMessage(chatprefix+Messages.getMessage("kits").replace("%kits%", kits.get(0)));
					}
					else{
						StringBuilder sb = new StringBuilder();
						
						for(int i=0; i<kits.size()-1; i++){
							sb.append(kits.get(i)+", ");
						}
						
						String allkit = sb.toString().trim()+" "+kits.get(kits.size()-1);
						p.sendMessage(chatprefix+Messages.getMessage("kits").replace("%kits%", allkit));
					}
				}
				else{
					Kits.infoKit(args[0], p);
				}
			}
			else{
				sender.sendMessage(chatprefix+Messages.getMessage("only_player"));
			}
		}
		
		// Same listing and joining again, with Kits.getKitViewList for the names and Kits.viewKit
		// for a named kit.
		if(cmd.getName().equalsIgnoreCase("viewkit") || cmd.getName().equalsIgnoreCase("checkkit")){
			if(sender instanceof Player){
				Player p = (Player)sender;
				if(args.length == 0){
					List<String> kits = Kits.getKitViewList(p);
					if(kits.size() == 0){
						p.sendMessage(chatprefix+Messages.getMessage("no_kits"));
					}
					else if(kits.size() == 1){
						p.sendMessage(chatprefix+Messages.getMessage("kits").replace("%kits%", kits.get(0)));
					}
					else{
						StringBuilder sb = new StringBuilder();
						
						for(int i=0; i<kits.size()-1; i++){
							sb.append(kits.get(i)+", ");
						}
						
						String allkit = sb.toString().trim()+" "+kits.get(kits.size()-1);
						p.sendMessage(chatprefix+Messages.getMessage("kits").replace("%kits%", allkit));
					}
				}
				else{
					Kits.viewKit(args[0], p);
				}
			}
			else{
				sender.sendMessage(chatprefix+Messages.getMessage("only_player"));
			}
		}
		
		// Forms are "<kit> items" with two arguments and "<kit> cooldown|cost <value>" with three.
		// Any other count shows editkit_use, and the kit's existence is checked before the value.
		if(cmd.getName().equalsIgnoreCase("editkit")){
			if(sender.hasPermission("mykits.editkit")){
				
				if(sender instanceof Player){
					Player p = (Player)sender;
					
					if(args.length < 2){
						p.sendMessage(chatprefix+Messages.getMessage("editkit_use"));
					}
					else{
						
						String kit = args[0];
						if(args.length == 2){
							if(!Kits.isKitExisting(kit)){
								p.sendMessage(chatprefix+Messages.getMessage("kit_not_existing").replace("%kit%", args[0]));
							}
							else{
								if(args[1].equalsIgnoreCase("items")){
									Kits.openKitEdit(kit, p);
								}
								else{
									p.sendMessage(chatprefix+Messages.getMessage("editkit_use"));
								}
							}
						}
						else if(args.length == 3){
							if(args[1].equalsIgnoreCase("cooldown")){
								if(!Kits.isKitExisting(kit)){
									p.sendMessage(chatprefix+Messages.getMessage("kit_not_existing").replace("%kit%", args[0]));
								}
								else{
									if(isInteger(args[2])){
										// The path is built from the Kits.realkit entry for the
										// lower-cased kit name, not from the name as typed. The
										// cooldown is stored as an int.
										Files.getfileConfig("kits").set(Kits.realkit.get(kit.toLowerCase())+".cooldown", Integer.parseInt(args[2]));
										Files.savefileConfig("kits");
										// args[2] passed isInteger, so it holds only digits and an
										// optional sign, and none of those characters is special
										// to replaceAll.
										p.sendMessage(chatprefix+Messages.getMessage("editkit_cooldown_edited").replace("%kit%", args[0]).replaceAll("%cooldown%", args[2]));
										Kits.checkKits(true);
									}
									else{
										p.sendMessage(chatprefix+Messages.getMessage("editkit_cooldown_use"));
									}
								}
							}
							else if(args[1].equalsIgnoreCase("cost")){
								if(!Kits.isKitExisting(kit)){
									p.sendMessage(chatprefix+Messages.getMessage("kit_not_existing").replace("%kit%", args[0]));
								}
								else{
									if(isNumber(args[2])){
										// The cost is stored as a double, so "5" is saved as 5.0.
										// The text put in the message is args[2] as typed.
										Files.getfileConfig("kits").set(Kits.realkit.get(kit.toLowerCase())+".cost", Double.parseDouble(args[2]));
										Files.savefileConfig("kits");
										p.sendMessage(chatprefix+Messages.getMessage("editkit_cost_edited").replace("%kit%", args[0]).replaceAll("%cost%", args[2]));
										Kits.checkKits(true);
									}
									else{
										p.sendMessage(chatprefix+Messages.getMessage("editkit_cost_use"));
									}
								}
							}
							else{
								p.sendMessage(chatprefix+Messages.getMessage("editkit_use"));
							}
						}
						else{
							p.sendMessage(chatprefix+Messages.getMessage("editkit_use"));
						}
						
					}
				}
				else{
					sender.sendMessage(chatprefix+Messages.getMessage("only_player"));
				}
			}
			else{
				sender.sendMessage(chatprefix+Messages.getMessage("no_permission"));
			}
		}
		
		// Needs the createkit permission and a player sender, but the player is not used after
		// that. The new kit is written under args[0] exactly as typed.
		if(cmd.getName().equalsIgnoreCase("createkit")){
			if(sender.hasPermission("mykits.createkit")){
				if(sender instanceof Player){
					if(args.length != 3){
						sender.sendMessage(chatprefix+Messages.getMessage("createkit_use"));
					}
					else{
						// Usage is "<kit> <cost> <cooldown>". The cost must pass isNumber and the
						// cooldown isInteger before the kit's existence is checked.
						if(isNumber(args[1]) && isInteger(args[2])){
							if(Kits.isKitExisting(args[0])){
								sender.sendMessage(chatprefix+Messages.getMessage("createkit_existing").replace("%kit%", args[0]));
							}
							else{
								String kit = args[0];
								double cost = Double.parseDouble(args[1]);
								// isInteger already passed, so Long.parseLong here cannot fail.
								long cooldown = Long.parseLong(args[2]);
								
								// A new kit gets its cost, its cooldown and an empty items list,
								// so "/createkit pvp 10 300" writes pvp.cost 10.0, pvp.cooldown
								// 300 and pvp.items [].
								Files.getfileConfig("kits").set(kit+".cost", cost);
								Files.getfileConfig("kits").set(kit+".cooldown", cooldown);
								Files.getfileConfig("kits").set(kit+".items", new ArrayList<String>());
								
								Files.savefileConfig("kits");
								// cost+"" prints the double form, so a typed "10" shows as "10.0"
								// in %cost%.
								sender.sendMessage(chatprefix+Messages.getMessage("kit_created").replaceAll("%cost%", cost+"").replaceAll("%cooldown%", cooldown+"").replace("%kit%", kit));
								
								// Runs after the save, so the check works on the config that now
								// holds the new kit.
								Kits.checkKits(true);
							}
						}
						else{
							sender.sendMessage(chatprefix+Messages.getMessage("createkit_use"));
						}
					}
				}
				else{
					sender.sendMessage(chatprefix+Messages.getMessage("only_player"));
				}
			}
			else{
				sender.sendMessage(chatprefix+Messages.getMessage("no_permission"));
			}
		}
		
		if(cmd.getName().equalsIgnoreCase("edititem")){
			if(sender.hasPermission("mykits.edititem")){
				if(sender instanceof Player){
					Player p = (Player)sender;
					
					// potion, splashpotion and playerhead each return straight away, so they work
					// with an empty hand. Any other first argument falls through to the held-item
					// edits below.
					if(args.length != 0){
						if(args[0].equalsIgnoreCase("potion")){
							if(args.length == 1 || !isInteger(args[1])){
								sender.sendMessage(chatprefix+Messages.getMessage("edititem_potion_use"));
							}
							else{
								// The typed number is used as the stack amount. The third value is
								// the item's damage value; splashpotion and playerhead below use
								// their own fixed values.
								ItemStack is = new ItemStack(Material.POTION, Integer.parseInt(args[1]), (short)64);
								p.getInventory().addItem(is);
							}
							return true;
						}
						if(args[0].equalsIgnoreCase("splashpotion")){
							if(args.length == 1 || !isInteger(args[1])){
								sender.sendMessage(chatprefix+Messages.getMessage("edititem_splashpotion_use"));
							}
							else{
								ItemStack is = new ItemStack(Material.POTION, Integer.parseInt(args[1]), (short)16390);
								p.getInventory().addItem(is);
							}
							return true;
						}
						if(args[0].equalsIgnoreCase("playerhead")){
							if(args.length == 1 || !isInteger(args[1])){
								sender.sendMessage(chatprefix+Messages.getMessage("edititem_playerhead_use"));
							}
							else{
								ItemStack is = new ItemStack(Material.SKULL_ITEM, Integer.parseInt(args[1]), (short)3);
								p.getInventory().addItem(is);
							}
							return true;
						}
					}
					
					// Checked before the argument count, so an empty hand with no arguments gets
					// no_item_in_hand rather than edititem_use.
					if(p.getItemInHand().getType().equals(Material.AIR)){
						p.sendMessage(chatprefix+Messages.getMessage("no_item_in_hand"));
					}
					else{
						// Changes made to im only reach the item through setItemMeta, and each
						// edit then puts the stack back in the player's hand with setItemInHand.
						ItemStack is = p.getItemInHand();
						ItemMeta im = is.getItemMeta();
						
						if(args.length == 0){
							sender.sendMessage(chatprefix+Messages.getMessage("edititem_use"));
						}
						else{
							if(args[0].equalsIgnoreCase("name")){
								if(args.length <= 1){
									sender.sendMessage(chatprefix+Messages.getMessage("edititem_name_use"));
								}
								else{
									if(args[1].equalsIgnoreCase("edit")){
										if(args.length == 2){
											sender.sendMessage(chatprefix+Messages.getMessage("edititem_name_edit_use"));
										}
										else{
											
											StringBuilder sb = new StringBuilder();
											
											// Joins args[2] to the second-last argument with
											// spaces; the last argument is added after.
											for(int i=2; i<args.length-1; i++){
												sb.append(args[i]+" ");
											}
											
											// The outer trim covers a one-word name. For args
											// [name, edit, Sword] the loop adds nothing, and "
											// Sword" trims to "Sword".
											String allArgs = (sb.toString().trim()+" "+args[args.length-1]).trim();
											
											// '&' codes become chat colours, so "&cBig Sword"
											// shows "Big Sword" in red.
											allArgs = ChatColor.translateAlternateColorCodes('&', allArgs);
											
											im.setDisplayName(allArgs);
											is.setItemMeta(im);
											p.setItemInHand(is);
										}
									}
									else if(args[1].equalsIgnoreCase("delete")){
										// A null display name removes the custom name, so the item
										// shows its default name again.
										im.setDisplayName(null);
										is.setItemMeta(im);
										p.setItemInHand(is);
									}
									else{
										sender.sendMessage(chatprefix+Messages.getMessage("edititem_name_use"));
									}
								}
							}
							else if(args[0].equalsIgnoreCase("lore")){
								if(args.length <= 1){
									sender.sendMessage(chatprefix+Messages.getMessage("edititem_lore_use"));
								}
								else{
									if(args[1].equalsIgnoreCase("add")){
										if(args.length > 2){
											// "add" appends the joined text as a new last line.
											List<String> lore = im.getLore();
											// items without lore return null
											if(lore == null){
												lore = new ArrayList<String>();
											}
											
											StringBuilder sb = new StringBuilder();
											
											for(int i=2; i<args.length-1; i++){
												sb.append(args[i]+" ");
											}
											
											String allArgs = (sb.toString().trim()+" "+args[args.length-1]).trim();
												
											allArgs = ChatColor.translateAlternateColorCodes('&', allArgs);
											
											lore.add(allArgs);
											im.setLore(lore);
											is.setItemMeta(im);
											p.setItemInHand(is);
										}
										else{
											sender.sendMessage(chatprefix+Messages.getMessage("edititem_lore_add_use"));
										}
									}
									else if(args[1].equalsIgnoreCase("delete")){
										if(args.length <= 2){
											sender.sendMessage(chatprefix+Messages.getMessage("edititem_lore_delete_use"));
										}
										else{
											if(isInteger(args[2])){
												List<String> lore = im.getLore();
												// items without lore return null
												if(lore == null){
													lore = new ArrayList<String>();
												}
												
												// The typed line number must be between 1 and the
												// number of lore lines. An item with no lore has
												// zero lines, so every number is out of range for
												// it.
												if(Integer.parseInt(args[2]) <= lore.size() && Integer.parseInt(args[2]) > 0){
													// Lore line numbers are typed starting at 1, so "2"
													// removes index 1.
													lore.remove(Integer.parseInt(args[2])-1);
													im.setLore(lore);
													is.setItemMeta(im);
													p.setItemInHand(is);
												}
												else{
													sender.sendMessage(chatprefix+Messages.getMessage("edititem_lore_not_existing_line").replaceAll("%line%", args[2]));
												}
											}
											else{
												sender.sendMessage(chatprefix+Messages.getMessage("edititem_lore_delete_use"));
											}
										}
									}
									else if(args[1].equalsIgnoreCase("edit")){
										if(args.length < 4){
											sender.sendMessage(chatprefix+Messages.getMessage("edititem_lore_edit_use"));
										}
										else{
											if(isInteger(args[2])){
												List<String> lore = im.getLore();
												// items without lore return null
												if(lore == null){
													lore = new ArrayList<String>();
												}
												
												// Same range rule as delete: a line from 1 to the
												// lore size, checked before the new text is built.
												if(lore.size() < Integer.parseInt(args[2]) || Integer.parseInt(args[2]) < 1){
													sender.sendMessage(chatprefix+Messages.getMessage("edititem_lore_not_existing_line").replaceAll("%line%", args[2]));
												}
												else{
													StringBuilder sb = new StringBuilder();
													
													// The new text starts at args[3], because args[2]
													// holds the line number.
													for(int i=3; i<args.length-1; i++){
														sb.append(args[i]+" ");
													}
													
													String allArgs = (sb.toString().trim()+" "+args[args.length-1]).trim();
												
													allArgs = ChatColor.translateAlternateColorCodes('&', allArgs);
													
													lore.set(Integer.parseInt(args[2])-1, allArgs);
													im.setLore(lore);
													is.setItemMeta(im);
													p.setItemInHand(is);
												}
											}
											else{
												sender.sendMessage(chatprefix+Messages.getMessage("edititem_lore_edit_use"));
											}
										}
									}
									else{
										sender.sendMessage(chatprefix+Messages.getMessage("edititem_lore_use"));
									}
								}
							}
							else if(args[0].equalsIgnoreCase("enchant")){
								if(args.length <= 1){
									sender.sendMessage(chatprefix+Messages.getMessage("edititem_enchant_use"));
								}
								else{
									if(args[1].equalsIgnoreCase("remove")){
										if(args.length <= 2){
											sender.sendMessage(chatprefix+Messages.getMessage("edititem_enchant_remove_use"));
										}
										else{
											if(args[2].equalsIgnoreCase("all")){
												// An item with no enchantments is left alone and no
												// message is sent.
												if(im.getEnchants().size()==0){
													
												}
												else{
													for(Enchantment e : im.getEnchants().keySet()){
														im.removeEnchant(e);
													}
													is.setItemMeta(im);
													p.setItemInHand(is);
												}
											}
											else{
												// The name is looked up lower-cased in Kits.enc, so
												// it matches no matter how the player types the
												// case.
												if(!Kits.enc.containsKey(args[2].toLowerCase())){
													sender.sendMessage(chatprefix+Messages.getMessage("enchant_not_existing").replace("%enchantment%", args[2]));
												}
												else{
													Enchantment enchantment = Kits.enc.get(args[2].toLowerCase());
													
													im.removeEnchant(enchantment);
													is.setItemMeta(im);
													p.setItemInHand(is);
												}
											}
										}
									}
									else if(args[1].equalsIgnoreCase("set")){
										if(args.length < 4){
											sender.sendMessage(chatprefix+Messages.getMessage("edititem_enchant_set_use"));
										}
										else{
											if(args[2].equalsIgnoreCase("fullenchant")){
												if(!isInteger(args[3])){
													sender.sendMessage(chatprefix+Messages.getMessage("edititem_enchant_set_fullenchant_use"));
												}
												else{
													for(Enchantment e : Kits.encs){
														// Every enchantment in Kits.encs gets the same
														// level. Passing true lets the meta keep levels
														// above the usual maximum.
														im.addEnchant(e, Integer.parseInt(args[3]), true);
													}
													is.setItemMeta(im);
													p.setItemInHand(is);
												}
											}
											else{
												if(!Kits.enc.containsKey(args[2].toLowerCase())){
													sender.sendMessage(chatprefix+Messages.getMessage("enchant_not_existing").replace("%enchantment%", args[2]));
												}
												else{
													Enchantment enchantment = Kits.enc.get(args[2].toLowerCase());
													
													if(!isInteger(args[3])){
														sender.sendMessage(chatprefix+Messages.getMessage("edititem_enchant_set_use"));
													}
													else{
														// Passing true allows any level that parses as an
														// int, and setting an enchantment the item already
														// has replaces its level.
														im.addEnchant(enchantment, Integer.parseInt(args[3]), true);
														is.setItemMeta(im);
														p.setItemInHand(is);
													}
												}
											}
										}
									}
									else{
										sender.sendMessage(chatprefix+Messages.getMessage("edititem_enchant_use"));
									}
								}
							}
							else if(args[0].equalsIgnoreCase("edithead")){
								if(args.length <= 1){
									sender.sendMessage(chatprefix+Messages.getMessage("edititem_edithead_use"));
								}
								else{
									// The item must be SKULL_ITEM with the same damage value 3
									// that "playerhead" gives, and this check comes before the
									// SkullMeta cast.
									if(!p.getItemInHand().getType().equals(Material.SKULL_ITEM) || p.getItemInHand().getDurability()!=3){
										sender.sendMessage(chatprefix+Messages.getMessage("edititem_playerhead_item"));
									}
									else{
										String owner = args[1];
										SkullMeta sm = (SkullMeta) is.getItemMeta();
										// The owner is set to args[1] exactly as typed; any
										// further arguments are ignored.
										sm.setOwner(owner);
										is.setItemMeta(sm);
										p.setItemInHand(is);
									}
								}
							}
							else if(args[0].equalsIgnoreCase("potioneffect")){
								// Only a potion's meta is a PotionMeta.
								if(!(is.getItemMeta() instanceof PotionMeta)){
									sender.sendMessage(chatprefix+Messages.getMessage("edititem_potion_item"));
									return true;
								}
								PotionMeta pm = (PotionMeta) is.getItemMeta();
								
								if(args.length <= 1){
									sender.sendMessage(chatprefix+Messages.getMessage("edititem_potioneffect_use"));
								}
								else{
									if(args[1].equalsIgnoreCase("remove")){
										if(args.length <= 2){
											sender.sendMessage(chatprefix+Messages.getMessage("edititem_potioneffect_remove_use"));
										}
										else{
											if(args[2].equalsIgnoreCase("all")){
												// A potion with no custom effects is left alone and
												// no message is sent.
												if(pm.getCustomEffects().size() == 0){
													
												}
												else{
													for(PotionEffect pot : pm.getCustomEffects()){
														pm.removeCustomEffect(pot.getType());
													}
													is.setItemMeta(pm);
													p.setItemInHand(is);
												}
											}
											else{
												if(!Kits.pot.containsKey(args[2].toLowerCase())){
													sender.sendMessage(chatprefix+Messages.getMessage("potioneffect_not_existing").replace("%potioneffect%", args[2]));
												}
												else{
													PotionEffectType potionEffectType = Kits.pot.get(args[2].toLowerCase());
													
													pm.removeCustomEffect(potionEffectType);
													is.setItemMeta(pm);
													p.setItemInHand(is);
												}
											}
										}
									}
									else if(args[1].equalsIgnoreCase("set")){
										// Form is "set <effect> <amplifier> <seconds>", so five
										// arguments are needed.
										if(args.length < 5){
											sender.sendMessage(chatprefix+Messages.getMessage("edititem_potioneffect_set_use"));
										}
										else{
											if(!Kits.pot.containsKey(args[2].toLowerCase())){
												sender.sendMessage(chatprefix+Messages.getMessage("potioneffect_not_existing").replace("%potioneffect%", args[2]));
											}
											else{
												PotionEffectType potionEffectType = Kits.pot.get(args[2].toLowerCase());
												
												if(!isInteger(args[3]) || !isInteger(args[4])){
													sender.sendMessage(chatprefix+Messages.getMessage("edititem_potioneffect_set_use"));
												}
												else{
													// Seconds are multiplied by 20 to get ticks. "set
													// speed 1 30" gives a 600-tick effect at amplifier
													// 1. Passing true replaces an existing custom effect
													// of the same type.
													pm.addCustomEffect(new PotionEffect(potionEffectType, Integer.parseInt(args[4])*20, Integer.parseInt(args[3])), true);
													is.setItemMeta(pm);
													p.setItemInHand(is);
												}
											}
										}
									}
									else{
										sender.sendMessage(chatprefix+Messages.getMessage("edititem_potioneffect_use"));
									}
								}
							}
							else{
								sender.sendMessage(chatprefix+Messages.getMessage("edititem_use"));
							}
						}	
					}
				}
				else{
					sender.sendMessage(chatprefix+Messages.getMessage("only_player"));
				}
			}
			else{
				sender.sendMessage(chatprefix+Messages.getMessage("no_permission"));
			}
		}
		
		// Returning true for every command means Bukkit never prints the command's usage text;
		// every reply comes from the messages sent above.
		return true;
	}

}
