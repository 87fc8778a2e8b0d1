/*
 * Drives each command of the plug-in through start and run from ServerTest, then checks the
 * console text, the player's slots and the YAML files under plugins/MyKits. Every test begins with
 * start, and setUp has wiped the plugins folder first, so no test sees another's files. run hands
 * its lines over in order and returns all their output together, so one has call can cover what
 * several lines printed. Files changed on disk with write take effect only after a reload or a new
 * start; setLine does both steps.
 */
package me.MelsaFen.MyKits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.Test;

/**
 * One test a job, typed as a player or the console would.
 */
public class JobsTest extends ServerTest {
	
	@Test
	public void enableWritesDefaultsAndSetsBackBadValues() throws Exception{
		// The true flag asks for a server with an economy provider; start(false) in the Vault test
		// shows the plug-in reporting that Vault can't be found.
		String out = start(true);
		for(String f : new String[]{"config", "kits", "messages", "enchantments", "potioneffects"}){
			assertTrue(f, new File("plugins/MyKits", f+".yml").isFile());
		}
		// The summary is cut from "Kits without error: " up to the next newline, so all four
		// default kit names must sit on that one line, not just anywhere in the output.
		String summary = out.substring(out.indexOf("Kits without error: "));
		has(summary.substring(0, summary.indexOf('\n')), "default", "vip", "admin", "potion");
		has(out, "0 kits with error!");
		has(read("config"), "vault: false", "kitview: useperms", "kitinfo: useperms");
		has(read("messages"), "no_kits: '&bI can''t found kit for you!'");
		has(read("enchantments"), "sharpness: []");
		has(read("potioneffects"), "speed: []");
		// The plug-in is stopped before the files are rewritten, and the next start reads the
		// edited files.
		run("stop");
		// "maybe" is not a boolean and "everyone" is not a mode the plug-in accepts, so after the
		// restart both are expected back at their defaults, while the valid infoperms is kept.
		write("config", "hook:\n  vault: maybe\nkitview: everyone\nkitinfo: infoperms\n");
		// The item line names the item by a word, where the written kit lines use numeric ids, so
		// the new kit is expected in the error list and cannot be claimed.
		write("kits", read("kits")+"broken:\n  cost: 0\n  cooldown: 0\n  items:\n  - sword 1\n");
		out = start(true);
		has(out.substring(out.indexOf("Kits with error:")), "broken");
		has(read("config"), "vault: false", "kitview: useperms", "kitinfo: infoperms");
		has(run("/kit broken"), "The kit ( broken ) isn't available!");
		// Slot 0 stays empty, so the refused kit added no items.
		assertNull(slot(0));
	}
	
	@Test
	public void stopDisables() throws Exception{
		start(true);
		has(run("stop"), "[MyKits] Plugin successfully stopped!");
	}
	
	@Test
	public void reloadRereadsTheFilesAndSaveWritesThem() throws Exception{
		start(true);
		// The default kits file holds cooldown: 1200, which is the wait the vip kit reports, so
		// vip's kitinfo can only show 77 if reload read the file again.
		write("kits", read("kits").replace("cooldown: 1200", "cooldown: 77"));
		write("messages", read("messages").replaceAll("(?m)^no_kits:.*$", "no_kits: No kits today"));
		has(run("/mykits reload"), "Reloading the settings, messages, kits...", "Plugin successfully reloaded!");
		String out = run("/editkit vip items", "close");
		// split gives one more piece than there are matches: one success message gives 2 pieces
		// and a count of 1, and a repeated message would give 2.
		assertEquals(out, 1, out.split("items successfully edited").length-1);
		has(run("deop", "/kit"), "No kits today");
		has(run("perm mykits.kit.vip true", "/kitinfo vip"), "Kit's cooldown: 77");
		// After deop the player lacks the reload and save permissions, so both subcommands are
		// refused.
		has(run("/mykits reload"), "You don't have permision");
		has(run("/mykits save"), "You don't have permision");
		// kits.yml is deleted before saving, so finding cooldown: 77 afterwards shows that save
		// wrote the kits held in memory.
		new File("plugins/MyKits/kits.yml").delete();
		has(run("perm mykits.save true", "/mykits save"), "Saving the settings, messages, kits...");
		has(read("kits"), "cooldown: 77");
	}
	
	@Test
	public void kitListsOnlyPermittedKits() throws Exception{
		start(true);
		has(run("deop", "/kit"), "I can't found kit for you!");
		has(run("perm mykits.kit.vip true", "/getkit"), "Your kits: vip!");
		String out = run("perm mykits.kit.admin true", "/givekit");
		// Either order is accepted because the test does not fix the order in which the plug-in
		// lists vip and admin.
		assertTrue(out, out.contains("Your kits: vip, admin!") || out.contains("Your kits: admin, vip!"));
		// "console" sends the command as the console, which the kit command turns away.
		has(run("console kit"), "Only players can use this command!");
	}
	
	@Test
	public void kitGivesItsItemsOncePerCooldown() throws Exception{
		start(true);
		// "DeFault" claims the default kit, which the message names in lower case, so kit names
		// match regardless of case.
		has(run("deop", "perm mykits.kit.default true", "/kit DeFault"), "I gave you the kit ( default )! You need to wait 600s");
		assertItem(slot(0), 272, 0, 1);
		assertItem(slot(6), 262, 0, 32);
		assertItem(slot(11), 301, 0, 1);
		// The second claim within 600s is refused. Slot 12 stays empty, the slot where the next
		// claim's first item is found once the cooldown is bypassed, since addItem fills the first
		// empty slot.
		has(run("/kit default"), "You need to wait 600s before you can use this kit again ( default )!");
		assertNull(slot(12));
		has(run("perm mykits.bypass.cooldown true", "/kit default"), "I gave you the kit ( default )!");
		assertItem(slot(12), 272, 0, 1);
		has(run("/kit nothing"), "The kit ( nothing ) isn't available!");
		has(run("/kit vip"), "You don't have permision");
	}
	
	@Test
	public void vaultModeChargesTheCost() throws Exception{
		start(true);
		// The config is switched on disk, and reload then hooks Vault through the registered
		// Economy provider.
		write("config", read("config").replace("vault: false", "vault: true"));
		has(run("/mykits reload"), "Successfully hooked with Vault!");
		Economy econ = Bukkit.getServicesManager().getRegistration(Economy.class).getProvider();
		has(run("deop", "perm mykits.kit.vip true", "/kitinfo vip"), "Kit's cost: 100.0");
		// A balance of 150 pays the cost of 100, leaving the 50 checked next.
		has(run("money 150", "/kit vip"), "I gave you the kit for 100.0 ( vip )! You need to wait 1200s");
		assertEquals(50.0, econ.getBalance("Steve"), 0);
		assertItem(slot(0), 276, 0, 1);
		// Bypassing the cooldown lets the claim reach the cost check: 50 is 50 short of 100, so
		// the claim is refused and slot 12 stays empty.
		has(run("perm mykits.bypass.cooldown true", "/kit vip"), "You have 50.0 money, the kit's cost is 100.0! So, you need 50.0!");
		assertNull(slot(12));
		run("stop");
		// The config still says vault: true, but with no provider the plug-in turns Vault mode off
		// and gives vip without charging.
		has(start(false), "Can't found Vault!", "Vault mode disabled!");
		has(run("deop", "perm mykits.kit.vip true", "/kit vip"), "I gave you the kit ( vip )! You need to wait 1200s");
		assertItem(slot(0), 276, 0, 1);
	}
	
	@Test
	public void kitinfoListsPerModeAndShowsCooldownAndCost() throws Exception{
		start(true);
		// One permission is granted for each kind of listing: kit for vip, info for admin, view
		// for potion. Each mode is then recognised by the one kit it lists.
		run("deop", "perm mykits.kit.vip true", "perm mykits.info.admin true", "perm mykits.view.potion true");
		has(run("/kitinfo"), "Your kits: vip!");
		setLine("config", "kitinfo", "infoperms");
		has(run("/kitinfo"), "Your kits: admin!");
		// Under infoperms, holding only the kit permission for vip is not enough to see its info.
		has(run("/kitinfo vip"), "You don't have permision");
		setLine("config", "kitinfo", "noperms");
		has(run("/kitinfo"), "Your kits: potion!");
		setLine("config", "kitview", "infoperms");
		// With kitinfo set to viewperms and kitview set to infoperms, the listing is the
		// info-permitted admin.
		setLine("config", "kitinfo", "viewperms");
		has(run("/kitinfo"), "Your kits: admin!");
		has(run("/kitinfo admin"), "Kit's name: admin", "Kit's cooldown: 1", "Kit's cost: 0.0");
		// With both bypass permissions, kitinfo reports the bypasses alongside the cooldown and
		// cost.
		has(run("perm mykits.bypass.cooldown true", "perm mykits.bypass.cost true", "/kitinfo admin"),
				"The kit's cooldown is bypassed to you!", "The kit's cost is bypassed to you!");
	}
	
	@Test
	public void viewkitShowsItemsThatCantBeMoved() throws Exception{
		start(true);
		run("deop", "perm mykits.kit.vip true", "perm mykits.view.admin true", "perm mykits.info.potion true");
		has(run("/viewkit"), "Your kits: vip!");
		setLine("config", "kitview", "viewperms");
		has(run("/checkkit"), "Your kits: admin!");
		setLine("config", "kitview", "infoperms");
		has(run("/viewkit"), "Your kits: potion!");
		setLine("config", "kitview", "noperms");
		// Under noperms every kit is listed whatever permissions the player holds.
		has(run("/viewkit"), "default", "vip", "admin", "potion");
		// Claiming default first puts 272 in the player's slot 0, so a cancelled click must leave
		// both 276 in the view and 272 in the player's slot.
		has(run("op", "/kit default", "/viewkit vip"), "Opened [MyKits] View: vip (18 slots)");
		Inventory view = server.player.open;
		// The title is checked with its colour codes; the console line above shows it without
		// them.
		assertEquals(ChatColor.GOLD+"["+ChatColor.RED+"MyKits"+ChatColor.GOLD+"]"+ChatColor.AQUA+" View: vip", view.getTitle());
		assertItem(view.getItem(0), 276, 0, 1);
		assertItem(view.getItem(7), 322, 1, 8);
		has(run("click 0"), "Click cancelled");
		assertItem(view.getItem(0), 276, 0, 1);
		assertItem(slot(0), 272, 0, 1);
		Inventory own = server.player.getInventory();
		InventoryMoveItemEvent from = new InventoryMoveItemEvent(view, own, false);
		InventoryMoveItemEvent to = new InventoryMoveItemEvent(own, view, true);
		InventoryMoveItemEvent other = new InventoryMoveItemEvent(own, own, true);
		// In both events expected to be cancelled the player's own inventory starts the move, so
		// the listener has to judge by source and destination, not by the initiator alone.
		for(InventoryMoveItemEvent e : Arrays.asList(from, to, other)){
			Bukkit.getPluginManager().callEvent(e);
		}
		assertTrue(from.isCancelled());
		assertTrue(to.isCancelled());
		assertFalse(other.isCancelled());
		// The coloured prefix is 23 characters: four colour codes of two each, "[", "MyKits", "]"
		// and " View: ". That leaves 9 of the 32 that createInventory allows, so starterkitlong
		// shows as starterki, in a 9-slot view for a kit with no items.
		has(run("/createkit Starterkitlong 0 0", "/viewkit starterkitlong"), "Opened [MyKits] View: starterki (9 slots)");
	}
	
	@Test
	public void editkitItemsSavesTheClosedInventory() throws Exception{
		start(true);
		// The default kit is claimed first, so the player has items to move into the edit view.
		run("/kit default");
		has(run("/editkit vip items"), "Opened [MyKits] Edit: vip (36 slots)");
		assertItem(server.player.open.getItem(0), 276, 0, 1);
		has(run("click 20", "close"), "The kit's ( vip ) items successfully edited!");
		assertNull(slot(0));
		// Closing the edit view writes its contents as vip's item list, which now ends with 313
		// and 272 just before the admin kit.
		has(read("kits"), "  - 313 1\n  - 272 1\nadmin:");
		run("/kit vip");
		assertItem(slot(0), 276, 0, 1);
		assertItem(slot(23), 272, 0, 1);
		// The new kit starts empty, and hold 1 selects the item placed into it.
		run("/createkit Starterkitlong 0 0", "hold 1", "/editkit starterkitlong items");
		has(run("click 0", "close"), "The kit's ( starterkitlong ) items successfully edited!");
		// The key keeps the case it was created with, though the edit command named it in lower
		// case, and the cost is written as 0.0.
		has(read("kits"), "Starterkitlong:\n  cost: 0.0\n  cooldown: 0\n  items:\n  - 273 1\n");
	}
	
	@Test
	public void editkitSetsCooldownAndCost() throws Exception{
		start(true);
		// The message echoes the kit name as typed, and the file written afterwards shows the
		// change landing on vip.
		has(run("/editkit VIP cooldown 30"), "The kit's ( VIP ) cooldown successfully edited to 30!");
		has(run("/editkit vip cost 2.5"), "The kit's ( vip ) cost successfully edited to 2.5!");
		has(read("kits"), "vip:\n  cost: 2.5\n  cooldown: 30\n");
		has(run("deop", "perm mykits.kit.vip true", "/kitinfo vip"), "Kit's cooldown: 30");
		run("op");
		// A cooldown or cost that is not a number prints the usage line rather than an edit.
		has(run("/editkit vip cooldown soon"), "Edit a kit's cooldown:");
		has(run("/editkit vip cost free"), "Edit a kit's cost:");
		has(run("/editkit nokit cost 1"), "I can't found this kit: nokit!");
	}
	
	@Test
	public void createkitMakesAKitThatCanBeEditedAndClaimed() throws Exception{
		start(true);
		// A whole-number cost is echoed as 5.0.
		has(run("/createkit Starter 5 60"), "Kit ( Starter ) succesfully created! Cost: 5.0, Cooldown: 60!");
		has(read("kits"), "Starter:\n  cost: 5.0\n  cooldown: 60\n  items: []\n");
		run("/edititem playerhead 2", "/editkit starter items", "click 0", "close");
		// The head is written as id:damage followed by the amount, 397:3 2.
		has(read("kits"), "Starter:\n  cost: 5.0\n  cooldown: 60\n  items:\n  - 397:3 2\n");
		has(run("deop", "perm mykits.kit.starter true", "/kit STARTER"), "I gave you the kit ( starter )! You need to wait 60s");
		assertItem(slot(0), 397, 3, 2);
		// The existing-kit check ignores case: "starter" collides with "Starter".
		has(run("op", "/createkit starter 1 1"), "You can't create this kit ( starter ) becouse this kit is existing!");
		// A cost that is not a number prints the usage line.
		has(run("/createkit other lots 1"), "Create new kit:");
		has(run("deop", "/createkit other 1 1"), "You don't have permision");
	}
	
	@Test
	public void edititemGivesPotionsAndHeads() throws Exception{
		start(true);
		run("/edititem potion 2", "/edititem splashpotion 3", "/edititem playerhead 1");
		// The last argument sets the amount of each given item.
		assertItem(slot(0), 373, 64, 2);
		assertItem(slot(1), 373, 16390, 3);
		assertItem(slot(2), 397, 3, 1);
		// A missing or non-numeric amount prints the usage line for that subcommand.
		has(run("/edititem potion"), "Give editable potion:");
		has(run("/edititem splashpotion x"), "Give editable splash potion:");
		has(run("/edititem playerhead"), "Give editable player head:");
	}
	
	@Test
	public void edititemNamesTheHeldItem() throws Exception{
		start(true);
		// "&c" and "&l" become the red and bold codes, so the name starts red and turns bold at
		// "old".
		run("/kit default", "/edititem name edit &cBig &lold Sword");
		assertEquals(ChatColor.RED+"Big "+ChatColor.BOLD+"old Sword", slot(0).getItemMeta().getDisplayName());
		run("/edititem name delete");
		assertFalse(slot(0).getItemMeta().hasDisplayName());
		// Slot 30 is empty, so holding it leaves nothing in the hand to name.
		has(run("hold 30", "/edititem name edit x"), "You don't have item in your hand!");
	}
	
	@Test
	public void edititemEditsTheLoreByLineNumber() throws Exception{
		start(true);
		run("/kit default", "/edititem lore add first line", "/edititem lore add &asecond", "/edititem lore add third",
				"/edititem lore edit 1 new first", "/edititem lore delete 2");
		assertEquals(Arrays.asList("new first", "third"), slot(0).getItemMeta().getLore());
		has(run("/edititem lore edit 3 x"), "The selected line ( 3 ) isn't existing!");
		has(run("/edititem lore delete 5"), "The selected line ( 5 ) isn't existing!");
		has(run("hold 1", "/edititem lore delete 1"), "The selected line ( 1 ) isn't existing!");
		has(run("/edititem lore edit 1 x"), "The selected line ( 1 ) isn't existing!");
	}
	
	@Test
	public void edititemSetsAndRemovesEnchantments() throws Exception{
		start(true);
		// "sharp" and "damage_all" both name sharpness, so setting and then removing it leaves
		// only unbreaking, which is DURABILITY.
		run("/kit default", "/edititem enchant set sharp 10", "/edititem enchant set Unbreaking 7", "/edititem enchant remove damage_all");
		assertEquals(Collections.singletonMap(Enchantment.DURABILITY, 7), slot(0).getEnchantments());
		run("/edititem enchant set fullenchant 3");
		Map<Enchantment, Integer> all = slot(0).getEnchantments();
		// fullenchant applies 24 enchantments, each at the given level 3.
		assertEquals(24, all.size());
		assertEquals(Integer.valueOf(3), all.get(Enchantment.DURABILITY));
		run("/edititem enchant remove all");
		assertTrue(slot(0).getEnchantments().isEmpty());
		has(run("/edititem enchant set keen 2"), "The enchantment ( keen ) isn't existing!");
		// Adding Keen under sharpness in enchantments.yml makes keen a name for DAMAGE_ALL, but
		// only after the console reload.
		write("enchantments", read("enchantments").replace("sharpness: []", "sharpness:\n- Keen"));
		run("console mykits reload", "/edititem enchant set keen 2");
		assertEquals(Collections.singletonMap(Enchantment.DAMAGE_ALL, 2), slot(0).getEnchantments());
	}
	
	@Test
	public void edititemSetsTheHeadsOwner() throws Exception{
		start(true);
		run("/edititem playerhead 1", "/edititem edithead Notch");
		assertEquals("Notch", ((SkullMeta) slot(0).getItemMeta()).getOwner());
		// The default kit's item in slot 1 is not a head, so edithead is refused.
		has(run("/kit default", "hold 1", "/edititem edithead Notch"), "The item in your hand isn't a player head!");
	}
	
	@Test
	public void edititemSetsAndRemovesPotionEffects() throws Exception{
		start(true);
		// The third number is multiplied by 20: 30 becomes a duration of 600, while the amplifier
		// is kept as given. Effects are listed in the order they were set.
		run("/edititem potion 1", "/edititem potioneffect set speed 1 30", "/edititem potioneffect set Increase_Damage 2 5");
		List<PotionEffect> effects = ((PotionMeta) slot(0).getItemMeta()).getCustomEffects();
		assertEquals(2, effects.size());
		assertEquals(PotionEffectType.SPEED, effects.get(0).getType());
		assertEquals(1, effects.get(0).getAmplifier());
		assertEquals(600, effects.get(0).getDuration());
		assertEquals(PotionEffectType.INCREASE_DAMAGE, effects.get(1).getType());
		run("/edititem potioneffect remove speed");
		assertEquals(PotionEffectType.INCREASE_DAMAGE, ((PotionMeta) slot(0).getItemMeta()).getCustomEffects().get(0).getType());
		// "remove all" clears every custom effect, including the one just added.
		run("/edititem potioneffect set heal 1 1", "/edititem potioneffect remove all");
		assertFalse(((PotionMeta) slot(0).getItemMeta()).hasCustomEffects());
		// The doubled space is part of the message the test expects.
		has(run("/edititem potioneffect set luck 1 1"), "The potion effect ( luck )  isn't existing!");
		has(run("/kit default", "hold 1", "/edititem potioneffect set speed 1 1"), "The item in your hand isn't a potion!");
	}
}
