/*
 * Loads kit definitions from the "kits" config into static lookup maps keyed by lowercase kit
 * name, converts each item between its text form and an ItemStack, and serves players through
 * info, view, edit and give actions. checkKits is the only method that fills kitmap, kitcost,
 * kitcd and realkit, so every lookup depends on it having run. StringtoItemStack reads enchantment
 * and potion keys through enc and pot, so those keys resolve only after addEnchantments and
 * addPotionEffectTypes have filled them. An edit inventory goes back through saveKit, which
 * serializes each slot with ItemStacktoString, writes the file and reruns checkKits silently.
 * giveKit checks availability, permission, the per-player cooldown held in cd and the Vault cost
 * before adding items.
 */
package me.MelsaFen.MyKits;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Kits {

	/**
	 * Lowercase alias to enchantment, filled by addEnchantments; StringtoItemStack looks up each
	 * lowercased token key here.
	 */
	static HashMap<String, Enchantment> enc = new HashMap<String, Enchantment>();
	/**
	 * Lowercase alias to potion effect type, filled by addPotionEffectTypes; only potion items
	 * consult it.
	 */
	static HashMap<String, PotionEffectType> pot = new HashMap<String, PotionEffectType>();
	static String chatprefix = ChatColor.GOLD + "[" + ChatColor.RED + "MyKits"
			+ ChatColor.GOLD + "]" + ChatColor.AQUA + " ";
	static String logprefix = "[MyKits] ";
	/**
	 * Time of a player's last claim in milliseconds, keyed "<player name>_<lowercase kit>";
	 * giveKit writes it only when the cooldown is not bypassed.
	 */
	static HashMap<String, Long> cd = new HashMap<String, Long>();
	/**
	 * Only kits whose items, cost and cooldown all parsed; the info, view and give actions treat a
	 * kit as available only if it is a key here.
	 */
	static HashMap<String, List<ItemStack>> kitmap = new HashMap<String, List<ItemStack>>();
	static HashMap<String, Double> kitcost = new HashMap<String, Double>();
	/**
	 * Cooldown per kit in seconds, compared by giveKit against the seconds elapsed since the last
	 * claim.
	 */
	static HashMap<String, Long> kitcd = new HashMap<String, Long>();
	/**
	 * Lowercase name to the name as spelled in the kits file, kept for good and broken kits alike
	 * so that config paths can be rebuilt with their original case.
	 */
	static HashMap<String, String> realkit = new HashMap<String, String>();
	/**
	 * Lowercase names of kits that threw while being parsed; they are never in kitmap from the
	 * same load.
	 */
	static List<String> errorkit = new ArrayList<String>();
	/**
	 * The kit each open edit inventory belongs to, as its title may be cut short.
	 */
	static HashMap<Inventory, String> editkit = new HashMap<Inventory, String>();
	/**
	 * Parallel to encsn: encsn[i] holds the aliases for encs[i], and its first alias is also the
	 * key looked up in the enchantments config.
	 */
	static Enchantment[] encs = { Enchantment.ARROW_DAMAGE,
			Enchantment.ARROW_FIRE, Enchantment.ARROW_INFINITE,
			Enchantment.ARROW_KNOCKBACK, Enchantment.DAMAGE_ALL,
			Enchantment.DAMAGE_ARTHROPODS, Enchantment.DAMAGE_UNDEAD,
			Enchantment.DIG_SPEED, Enchantment.DURABILITY,
			Enchantment.FIRE_ASPECT, Enchantment.KNOCKBACK,
			Enchantment.LOOT_BONUS_BLOCKS, Enchantment.LOOT_BONUS_MOBS,
			Enchantment.LUCK, Enchantment.LURE, Enchantment.OXYGEN,
			Enchantment.PROTECTION_ENVIRONMENTAL,
			Enchantment.PROTECTION_EXPLOSIONS, Enchantment.PROTECTION_FALL,
			Enchantment.PROTECTION_FIRE, Enchantment.PROTECTION_PROJECTILE,
			Enchantment.SILK_TOUCH, Enchantment.THORNS,
			Enchantment.WATER_WORKER };
	/**
	 * Must keep the same order as encs. Every alias is lowercase because token keys are lowercased
	 * before lookup.
	 */
	static String[][] encsn = {
			{ "power", "arrow_damage", "arrowdamage" },
			{ "flame", "arrow_fire", "arrowfire" },
			{ "infinite", "infinity", "arrow_infinite", "arrowinfinite" },
			{ "punch", "arrow_knockback", "arrowknockback" },
			{ "sharpness", "sharp", "damage_all", "damageall" },
			{ "bane_of_arthropods", "baneofarthropods", "damage_arthropods",
					"damagearthropods" },
			{ "smite", "damageundead", "damage_undead" },
			{ "efficiency", "digspeed", "dig_speed" },
			{ "unbreaking", "durability" },
			{ "fire", "fireaspect", "fire_aspect" },
			{ "knockback" },
			{ "fortune", "lootbonusblocks", "loot_bonus_blocks" },
			{ "looting", "lootbonusmobs", "loot_bonus_mobs" },
			{ "luck_of_the_sea", "luckofthesea", "luck" },
			{ "lure" },
			{ "respiration", "oxygen" },
			{ "protection", "environmental_protection",
					"environmentalprotection", "protection_environmental",
					"protectionenvironmental" },
			{ "blast_protection", "blastprotection", "explosions_protection",
					"explosionsprotection", "protection_explosions",
					"protectionexplosions" },
			{ "feather_falling", "featherfalling", "feather_fall",
					"feather_fall", "fall_protection", "fallprotection",
					"protection_fall", "protectionfall" },
			{ "fire_protection", "fireprotection", "protection_fire",
					"protectionfire" },
			{ "projectile_protection", "projectileprotection",
					"protection_projectile", "protectionprojectile" },
			{ "silk_touch", "silktouch" }, { "thorns" },
			{ "aqua_affinity", "aquaaffinity", "water_worker", "waterworker" } };

	/**
	 * Parallel to potsn in the same way; 23 entries.
	 */
	static PotionEffectType[] pots = { PotionEffectType.ABSORPTION,
			PotionEffectType.BLINDNESS, PotionEffectType.CONFUSION,
			PotionEffectType.DAMAGE_RESISTANCE, PotionEffectType.FAST_DIGGING,
			PotionEffectType.FIRE_RESISTANCE, PotionEffectType.HARM,
			PotionEffectType.HEAL, PotionEffectType.HEALTH_BOOST,
			PotionEffectType.HUNGER, PotionEffectType.INCREASE_DAMAGE,
			PotionEffectType.INVISIBILITY, PotionEffectType.JUMP,
			PotionEffectType.NIGHT_VISION, PotionEffectType.POISON,
			PotionEffectType.REGENERATION, PotionEffectType.SATURATION,
			PotionEffectType.SLOW, PotionEffectType.SLOW_DIGGING,
			PotionEffectType.SPEED, PotionEffectType.WATER_BREATHING,
			PotionEffectType.WEAKNESS, PotionEffectType.WITHER };
	static String[][] potsn = { { "absorption" }, { "blindness" },
			{ "confusion" }, { "damage_resistance", "damageresistance" },
			{ "fast_digging", "fastdigging" },
			{ "fire_resistance", "fireresistance" }, { "harm" }, { "heal" },
			{ "health_boost", "healthboost" }, { "hunger" },
			{ "increase_damage", "increasedamage", "damage_increase",
					"damageincrease" }, { "invisibility" }, { "jump" },
			{ "night_vision", "nightvision" }, { "poison" },
			{ "regeneration" }, { "saturation" }, { "slow" },
			{ "slow_digging", "slowdigging" }, { "speed" },
			{ "water_breathing", "waterbreathing" }, { "weakness" },
			{ "wither" } };

	/**
	 * Rebuilds enc in two passes. First, aliases from the enchantments config, listed under each
	 * enchantment's first built-in alias (for example under "power"), are stored lowercased.
	 * Second, every built-in alias from encsn is stored; since this pass runs last, a built-in
	 * alias wins over a config alias with the same text. Any index past either array's end is
	 * caught and that entry skipped.
	 */
	@SuppressWarnings("deprecation")
	public static void addEnchantments() {
		// Clearing first means a reload drops aliases that were removed from the config.
		if (!enc.isEmpty()) {
			enc.clear();
		}
		for (int i = 0; i < encs.length; i++) {
			try {
				Enchantment e = encs[i];
				String en = encsn[i][0];
				List<String> enn = Files.getfileConfig("enchantments")
						.getStringList(en);
				for (String s : enn) {
					enc.put(s.toLowerCase(), e);
				}
			} catch (IndexOutOfBoundsException e) {
			}
		}
		for (int i = 0; i < encsn.length; i++) {
			try {
				Enchantment e = encs[i];
				for (String n : encsn[i]) {
					enc.put(n, e);
				}
			} catch (IndexOutOfBoundsException e) {
			}
		}
	}

	/**
	 * Same two-pass rebuild for pot, from the "potioneffects" config. The first loop runs to
	 * encs.length (24) while pots has 23 entries, so its last iteration lands in the catch and
	 * adds nothing.
	 */
	@SuppressWarnings("deprecation")
	public static void addPotionEffectTypes() {
		if (!pot.isEmpty()) {
			pot.clear();
		}
		for (int i = 0; i < encs.length; i++) {
			try {
				PotionEffectType e = pots[i];
				String en = potsn[i][0];
				List<String> enn = Files.getfileConfig("potioneffects")
						.getStringList(en);
				for (String s : enn) {
					pot.put(s.toLowerCase(), e);
				}
			} catch (IndexOutOfBoundsException e) {
			}
		}
		for (int i = 0; i < potsn.length; i++) {
			try {
				PotionEffectType e = pots[i];
				for (String n : potsn[i]) {
					pot.put(n, e);
				}
			} catch (IndexOutOfBoundsException e) {
			}
		}
	}

	/**
	 * Reloads the kits file and rebuilds every kit map from scratch. A kit needs an items list, a
	 * cost and a cooldown; any exception while parsing them sends the kit to errorkit instead of
	 * kitmap. Because the maps are filled only after all three parse, a kit is recorded whole or
	 * not at all. With slient false, both lists are printed to standard output.
	 */
	@SuppressWarnings("deprecation")
	public static void checkKits(boolean slient) {
		if (!errorkit.isEmpty()) {
			errorkit.clear();
		}
		// All maps are cleared so that kits deleted from the file disappear after a reload.
		if (!kitcd.isEmpty()) {
			kitcd.clear();
		}
		if (!kitcost.isEmpty()) {
			kitcost.clear();
		}
		if (!kitmap.isEmpty()) {
			kitmap.clear();
		}
		if (!realkit.isEmpty()) {
			realkit.clear();
		}
		Files.forcereloadfileConfig("kits");
		List<String> kits = new ArrayList<String>();
		// getKeys(true) also yields nested paths such as "Starter.items"; dropping keys that
		// contain a dot leaves only the kit names.
		for (String k : Files.getfileConfig("kits").getKeys(true)) {
			if (!k.contains(".")) {
				kits.add(k);
			}
		}
		for (String kit : kits) {
			try {
				List<String> items = Files.getfileConfig("kits").getStringList(
						kit + ".items");
				List<ItemStack> itemstacks = new ArrayList<ItemStack>();
				for (String item : items) {
					// An item string that StringtoItemStack cannot parse throws here, and the
					// whole kit is caught below.
					ItemStack is = StringtoItemStack(item);
					itemstacks.add(is);
				}
				// A non-numeric cost or cooldown also throws and marks the kit as broken.
				double cost = Double.parseDouble(Files.getfileConfig("kits")
						.getString(kit + ".cost"));
				long cd = Long.parseLong(Files.getfileConfig("kits").getString(
						kit + ".cooldown"));
				// Two kits whose names differ only in case share one lowercase key; the first one
				// that parses keeps it.
				if (!kitmap.containsKey(kit.toLowerCase())) {
					kitmap.put(kit.toLowerCase(), itemstacks);
					kitcd.put(kit.toLowerCase(), cd);
					kitcost.put(kit.toLowerCase(), cost);
					realkit.put(kit.toLowerCase(), kit);
				}
			} catch (Exception ex) {
				if (!errorkit.contains(kit.toLowerCase())) {
					errorkit.add(kit.toLowerCase());
					// A broken kit still gets its spelling recorded so that getKitItems and
					// saveKit can find its config path.
					realkit.put(kit.toLowerCase(), kit);
				}
			}
		}
		if (!slient) {
			if (kitmap.keySet().size() > 0) {
				StringBuilder sb1 = new StringBuilder();
				// Joins the names: the first n-1 get ", ", trim removes the trailing space, then "
				// " and the last name follow. For keys a, b, c: "a, b," plus " c" gives "a, b, c".
				for (int i = 0; i < kitmap.keySet().size() - 1; i++) {
					sb1.append(kitmap.keySet().toArray()[i] + ", ");
				}
				String gkits = sb1.toString().trim()
						+ " "
						+ kitmap.keySet().toArray()[kitmap.keySet().size() - 1];
				System.out.println(logprefix + "Kits without error: " + gkits);
			} else {
				System.out.println(logprefix + "0 loaded kits!");
			}
			if (errorkit.size() > 0) {
				StringBuilder sb2 = new StringBuilder();
				// Same join for the broken kits.
				for (int i = 0; i < errorkit.size() - 1; i++) {
					sb2.append(errorkit.get(i) + ", ");
				}
				String bkits = sb2.toString().trim() + " "
						+ errorkit.get(errorkit.size() - 1);
				System.out.println(logprefix + "Kits with error: " + bkits);
			} else {
				System.out.println(logprefix + "0 kits with error!");
			}
		}
	}

	/**
	 * Unlike the other lookups, which use kitmap alone, this also counts broken kits, so it
	 * answers whether the name is defined at all.
	 */
	public static boolean isKitExisting(String kit) {
		kit = kit.toLowerCase();
		if (!kitmap.containsKey(kit) && !errorkit.contains(kit)) {
			return false;
		}
		return true;
	}

	/**
	 * Built from kitmap only, so broken kits are never listed; the permission node is
	 * "mykits.kit." plus the lowercase name.
	 */
	@SuppressWarnings("deprecation")
	public static List<String> getKitList(Player p) {
		List<String> kits = new ArrayList<String>();
		for (String kit : kitmap.keySet()) {
			if (p.hasPermission("mykits.kit." + kit)) {
				kits.add(kit);
			}
		}
		return kits;
	}

	/**
	 * The "kitinfo" setting, compared case-insensitively, picks the rule: "useperms" reuses the
	 * kit-use permission, "infoperms" checks mykits.info.<kit>, "viewperms" delegates to
	 * getKitViewList and so follows the kitview setting, and any other value checks
	 * mykits.view.<kit>.
	 */
	@SuppressWarnings("deprecation")
	public static List<String> getKitInfoList(Player p) {
		List<String> kits = new ArrayList<String>();
		if (Files.getfileConfig("config").getString("kitinfo")
				.equalsIgnoreCase("useperms")) {
			kits = getKitList(p);
		} else if (Files.getfileConfig("config").getString("kitinfo")
				.equalsIgnoreCase("infoperms")) {
			for (String kit : kitmap.keySet()) {
				if (p.hasPermission("mykits.info." + kit)) {
					kits.add(kit);
				}
			}
		} else if (Files.getfileConfig("config").getString("kitinfo")
				.equalsIgnoreCase("viewperms")) {
			kits = getKitViewList(p);
		} else {
			for (String kit : kitmap.keySet()) {
				if (p.hasPermission("mykits.view." + kit)) {
					kits.add(kit);
				}
			}
		}
		return kits;
	}

	/**
	 * The "kitview" setting picks the rule: "useperms" reuses the kit-use permission, "viewperms"
	 * and "infoperms" check their own nodes, and any other value lists every loaded kit with no
	 * permission check.
	 */
	@SuppressWarnings("deprecation")
	public static List<String> getKitViewList(Player p) {
		List<String> kits = new ArrayList<String>();
		if (Files.getfileConfig("config").getString("kitview")
				.equalsIgnoreCase("useperms")) {
			kits = getKitList(p);
		} else if (Files.getfileConfig("config").getString("kitview")
				.equalsIgnoreCase("viewperms")) {
			for (String kit : kitmap.keySet()) {
				if (p.hasPermission("mykits.view." + kit)) {
					kits.add(kit);
				}
			}
		} else if (Files.getfileConfig("config").getString("kitview")
				.equalsIgnoreCase("infoperms")) {
			for (String kit : kitmap.keySet()) {
				if (p.hasPermission("mykits.info." + kit)) {
					kits.add(kit);
				}
			}
		} else {
			for (String kit : kitmap.keySet()) {
				kits.add(kit);
			}
		}
		return kits;
	}

	/**
	 * Builds the text form that StringtoItemStack reads back: "<start> <amount>", then optional
	 * name, lore, enchantment and potion-effect tokens, each "key:value" and separated by spaces.
	 * For an item with type id 1, amount 64 and no damage or meta, the result is "1 64".
	 */
	@SuppressWarnings("deprecation")
	public static String ItemStacktoString(ItemStack item) {
		ItemMeta meta = item.getItemMeta();
		String start = "";
		// Only a damage-3 skull with an owner uses the playerhead form; a skull without an owner
		// falls through to the numeric form, for example "397:3".
		if (item.getType().equals(Material.SKULL_ITEM)
				&& item.getDurability() == 3
				&& ((SkullMeta) item.getItemMeta()).hasOwner()) {
			start = "playerhead:"
					+ ((SkullMeta) item.getItemMeta()).getOwner();
		} else if (item.getType().equals(Material.POTION)
				&& (item.getDurability() == 64 || item.getDurability() == 16390)) {
			if (item.getDurability() == 64) {
				start = "potion";
			} else {
				start = "potion:splash";
			}
		} else {
			start = Integer.toString(item.getTypeId());
			if (item.getDurability() != 0) {
				start = start + ":" + Integer.toString(item.getDurability());
			}
		}
		String str = item.getAmount() + "";
		if (meta.hasDisplayName()) {
			// Spaces become underscores because a space separates tokens, and each colour code
			// becomes its & form so that translateAlternateColorCodes restores it on load.
			String name = meta.getDisplayName().replaceAll(" ", "_");
			name = name.replaceAll(ChatColor.BLACK + "", "&0");
			name = name.replaceAll(ChatColor.DARK_BLUE + "", "&1");
			name = name.replaceAll(ChatColor.DARK_GREEN + "", "&2");
			name = name.replaceAll(ChatColor.DARK_AQUA + "", "&3");
			name = name.replaceAll(ChatColor.DARK_RED + "", "&4");
			name = name.replaceAll(ChatColor.DARK_PURPLE + "", "&5");
			name = name.replaceAll(ChatColor.GOLD + "", "&6");
			name = name.replaceAll(ChatColor.GRAY + "", "&7");
			name = name.replaceAll(ChatColor.DARK_GRAY + "", "&8");
			name = name.replaceAll(ChatColor.BLUE + "", "&9");
			name = name.replaceAll(ChatColor.GREEN + "", "&a");
			name = name.replaceAll(ChatColor.AQUA + "", "&b");
			name = name.replaceAll(ChatColor.RED + "", "&c");
			name = name.replaceAll(ChatColor.LIGHT_PURPLE + "", "&d");
			name = name.replaceAll(ChatColor.YELLOW + "", "&e");
			name = name.replaceAll(ChatColor.WHITE + "", "&f");
			name = name.replaceAll(ChatColor.MAGIC + "", "&k");
			name = name.replaceAll(ChatColor.STRIKETHROUGH + "", "&m");
			name = name.replaceAll(ChatColor.UNDERLINE + "", "&n");
			name = name.replaceAll(ChatColor.ITALIC + "", "&o");
			name = name.replaceAll(ChatColor.BOLD + "", "&l");
			str += " " + "name" + ":" + name;
		}
		if (meta.hasLore()) {
			StringBuilder sb = new StringBuilder();
			// Lore lines are joined with "/line/", which StringtoItemStack splits on; ["Hello
			// there", "Bye"] becomes "Hello_there/line/Bye".
			for (int i = 0; i < meta.getLore().size() - 1; i++) {
				sb.append(meta.getLore().get(i).replaceAll(" ", "_") + "/line/");
			}
			String lore = sb.toString().trim()
					+ meta.getLore().get(meta.getLore().size() - 1)
							.replaceAll(" ", "_");
			lore = lore.replaceAll(ChatColor.BLACK + "", "&0");
			lore = lore.replaceAll(ChatColor.DARK_BLUE + "", "&1");
			lore = lore.replaceAll(ChatColor.DARK_GREEN + "", "&2");
			lore = lore.replaceAll(ChatColor.DARK_AQUA + "", "&3");
			lore = lore.replaceAll(ChatColor.DARK_RED + "", "&4");
			lore = lore.replaceAll(ChatColor.DARK_PURPLE + "", "&5");
			lore = lore.replaceAll(ChatColor.GOLD + "", "&6");
			lore = lore.replaceAll(ChatColor.GRAY + "", "&7");
			lore = lore.replaceAll(ChatColor.DARK_GRAY + "", "&8");
			lore = lore.replaceAll(ChatColor.BLUE + "", "&9");
			lore = lore.replaceAll(ChatColor.GREEN + "", "&a");
			lore = lore.replaceAll(ChatColor.AQUA + "", "&b");
			lore = lore.replaceAll(ChatColor.RED + "", "&c");
			lore = lore.replaceAll(ChatColor.LIGHT_PURPLE + "", "&d");
			lore = lore.replaceAll(ChatColor.YELLOW + "", "&e");
			lore = lore.replaceAll(ChatColor.WHITE + "", "&f");
			lore = lore.replaceAll(ChatColor.MAGIC + "", "&k");
			lore = lore.replaceAll(ChatColor.STRIKETHROUGH + "", "&m");
			lore = lore.replaceAll(ChatColor.UNDERLINE + "", "&n");
			lore = lore.replaceAll(ChatColor.ITALIC + "", "&o");
			lore = lore.replaceAll(ChatColor.BOLD + "", "&l");
			str += " " + "lore" + ":" + lore;
		}
		if (!item.getEnchantments().isEmpty()) {
			// Every enchantment at one shared level is written as "fullenchant"
			boolean all = true;
			// lvl takes the level of the first enchantment present, in Enchantment.values() order,
			// and lvls collects every level present.
			int lvl = 0;
			List<Integer> lvls = new ArrayList<Integer>();
			for (Enchantment e : Enchantment.values()) {
				if (!item.getEnchantments().containsKey(e)) {
					all = false;
				} else {
					if (lvl == 0) {
						lvl = item.getEnchantments().get(e);
					}
					lvls.add(item.getEnchantments().get(e));
				}
			}
			boolean noerror = true;
			// "fullenchant" is written only when the item carries every registered enchantment and
			// all of them share lvl; in any other case each enchantment is written as its
			// lowercased getName and level.
			if (lvls.size() == Enchantment.values().length) {
				for (int i = 0; i < Enchantment.values().length; i++) {
					if (lvls.get(i) != lvl) {
						noerror = false;
					}
				}
			} else {
				noerror = false;
			}
			if (all && noerror) {
				str += " " + "fullenchant" + ":" + lvl;
			} else {
				// Such a token is read back only if that lowercase name is an alias in enc, as
				// "damage_all" is.
				for (Enchantment e : item.getEnchantments().keySet()) {
					str += " " + e.getName().toLowerCase() + ":"
							+ item.getEnchantments().get(e);
				}
			}
		}
		if (item.getType().equals(Material.POTION)
				&& (item.getDurability() == 64 || item.getDurability() == 16390)) {
			PotionMeta pm = (PotionMeta) meta;
			if (pm.hasCustomEffects()) {
				for (PotionEffect e : pm.getCustomEffects()) {
					// Duration is stored in ticks and written in seconds (20 ticks each), which
					// matches the multiply by 20 on load. An effect of 600 ticks at amplifier 1 is
					// written as "<type>:1,30".
					int dur = e.getDuration() / 20;
					int amp = e.getAmplifier();
					str += " " + e.getType().getName().toLowerCase() + ":"
							+ amp + "," + dur;
				}
			}
		}
		// start is prepended last, so the amount is always the second token.
		str = start + " " + str;
		return str;
	}

	/**
	 * Parses one item string: the first token is the type, the second is the amount, and the
	 * remaining "key:value" tokens add name, lore, enchantments and, for potions, effects. The
	 * first token is a numeric id with an optional ":damage", "potion" or "potion:splash", or
	 * "playerhead" with an optional ":owner". For example, "1 5 sharpness:2" gives five of id 1
	 * with sharpness at level 2, once enc holds that alias.
	 */
	@SuppressWarnings("deprecation")
	public static ItemStack StringtoItemStack(String item) {
		HashMap<String, String> hm = new HashMap<String, String>();
		List<String> c = new ArrayList<String>();
		for (String word : item.split(" ")) {
			c.add(word);
		}
		int id = 0;
		short dam = 0;
		String desc = null;
		String type = null;
		// "potion:" followed by anything other than "splash" keeps damage 64. An unrecognised
		// first token leaves type null, so the type check below throws, and checkKits records the
		// kit as broken.
		if (c.get(0).contains(":")) {
			String[] s = c.get(0).split(":");
			if (Main.isNumber(s[0])) {
				type = "item";
				id = Integer.parseInt(s[0]);
				dam = Short.parseShort(s[1]);
			} else if (s[0].equalsIgnoreCase("potion")) {
				type = "potion";
				id = Material.POTION.getId();
				dam = 64;
				if (s[1].equalsIgnoreCase("splash")) {
					dam = 16390;
				}
			} else if (s[0].equalsIgnoreCase("playerhead")) {
				type = "playerhead";
				id = Material.SKULL_ITEM.getId();
				dam = 3;
				desc = s[1];
			}
		} else {
			if (Main.isNumber(c.get(0))) {
				id = Integer.parseInt(c.get(0));
				type = "item";
			} else if (c.get(0).equalsIgnoreCase("potion")) {
				id = Material.POTION.getId();
				dam = 64;
				type = "potion";
			} else if (c.get(0).equalsIgnoreCase("playerhead")) {
				// A bare "playerhead" keeps damage 0 and gets no owner.
				id = Material.SKULL_ITEM.getId();
				type = "playerhead";
			}
		}
		// The amount is required. Index 1 is removed before index 0 so that the first removal does
		// not shift the amount's position; afterwards only the key:value tokens remain.
		int am = Integer.parseInt(c.get(1));
		c.remove(1);
		c.remove(0);
		// A token without ":" throws and is skipped. Keys are lowercased but values keep their
		// case, a repeated key keeps its last value, and "a:b:c" keeps only "b".
		for (String s : c) {
			try {
				String[] a = s.split(":");
				hm.put(a[0].toLowerCase(), a[1]);
			} catch (IndexOutOfBoundsException e) {
			}
		}
		ItemStack is = new ItemStack(id, am, dam);
		if (type.equalsIgnoreCase("item")) {
			ItemMeta im = is.getItemMeta();
			for (String k : hm.keySet()) {
				if (k.equalsIgnoreCase("name")) {
					im.setDisplayName(ChatColor.translateAlternateColorCodes(
							'&', hm.get(k).replaceAll("_", " ")));
				}
				if (k.equalsIgnoreCase("lore")) {
					List<String> lore = new ArrayList<String>();
					for (String s : hm.get(k).split("/line/")) {
						lore.add(ChatColor.translateAlternateColorCodes('&',
								s.replaceAll("_", " ")));
					}
					im.setLore(lore);
				}
				// For plain items and heads, keys that match none of these rules, including potion
				// effects, are ignored.
				if (enc.containsKey(k)) {
					im.addEnchant(enc.get(k), Integer.parseInt(hm.get(k)), true);
				}
				if (k.equalsIgnoreCase("fullenchant")) {
					for (Enchantment e : Enchantment.values()) {
						// The third argument allows levels above each enchantment's normal
						// maximum.
						im.addEnchant(e, Integer.parseInt(hm.get(k)), true);
					}
				}
			}
			is.setItemMeta(im);
			return is;
		} else if (type.equalsIgnoreCase("playerhead")) {
			SkullMeta im = (SkullMeta) is.getItemMeta();
			if (desc != null) {
				im.setOwner(desc);
			}
			for (String k : hm.keySet()) {
				if (k.equalsIgnoreCase("name")) {
					im.setDisplayName(ChatColor.translateAlternateColorCodes(
							'&', hm.get(k).replaceAll("_", " ")));
				}
				if (k.equalsIgnoreCase("lore")) {
					List<String> lore = new ArrayList<String>();
					for (String s : hm.get(k).split("/line/")) {
						lore.add(ChatColor.translateAlternateColorCodes('&',
								s.replaceAll("_", " ")));
					}
					im.setLore(lore);
				}
				if (enc.containsKey(k)) {
					im.addEnchant(enc.get(k), Integer.parseInt(hm.get(k)), true);
				}
				if (k.equalsIgnoreCase("fullenchant")) {
					for (Enchantment e : Enchantment.values()) {
						im.addEnchant(e, Integer.parseInt(hm.get(k)), true);
					}
				}
			}
			is.setItemMeta(im);
			return is;
		} else if (type.equalsIgnoreCase("potion")) {
			// Each key is handled by the first rule it matches, and continue skips the rest, so
			// only a key that is none of name, lore or an enchantment reaches the effect lookup.
			PotionMeta im = (PotionMeta) is.getItemMeta();
			for (String k : hm.keySet()) {
				if (k.equalsIgnoreCase("name")) {
					im.setDisplayName(ChatColor.translateAlternateColorCodes(
							'&', hm.get(k).replaceAll("_", " ")));
					continue;
				}
				if (k.equalsIgnoreCase("lore")) {
					List<String> lore = new ArrayList<String>();
					for (String s : hm.get(k).split("/line/")) {
						lore.add(ChatColor.translateAlternateColorCodes('&',
								s.replaceAll("_", " ")));
					}
					im.setLore(lore);
					continue;
				}
				if (enc.containsKey(k)) {
					im.addEnchant(enc.get(k), Integer.parseInt(hm.get(k)), true);
					continue;
				}
				if (k.equalsIgnoreCase("fullenchant")) {
					for (Enchantment e : Enchantment.values()) {
						im.addEnchant(e, Integer.parseInt(hm.get(k)), true);
					}
					continue;
				}
				if (pot.containsKey(k)) {
					// The value is "<amplifier>,<seconds>"; "speed:1,30" adds amplifier 1 for 30 ×
					// 20 = 600 ticks.
					String[] a = hm.get(k).split(",");
					im.addCustomEffect(
							new PotionEffect(pot.get(k), Integer.parseInt(a[1]) * 20,
									Integer.parseInt(a[0])), true);
				}
			}
			is.setItemMeta(im);
			return is;
		}
		return is;
	}

	/**
	 * Reads the raw strings from the file as last loaded rather than from kitmap, using realkit to
	 * rebuild the configured spelling; returns null when the items path is absent.
	 */
	public static List<String> getKitItems(String kit) {
		kit = realkit.get(kit.toLowerCase());
		if (Files.getfileConfig("kits").contains(kit + ".items")) {
			List<String> items = Files.getfileConfig("kits").getStringList(
					kit + ".items");
			return items;
		} else {
			return null;
		}
	}

	/**
	 * Never returns null and builds new stacks on every call. A malformed string throws here
	 * rather than being skipped.
	 */
	public static List<ItemStack> getKitItemStacks(String kit) {
		List<ItemStack> is = new ArrayList<ItemStack>();
		List<String> item = getKitItems(kit);
		if (item != null) {
			for (String it : item) {
				is.add(StringtoItemStack(it));
			}
			return is;
		} else {
			return is;
		}
	}

	/**
	 * Checks run in this order: the kit is loaded, then getKitInfoList permits it; only then are
	 * the name, cooldown and cost messages sent. Without Vault the cost is shown as 0.0, since
	 * giveKit then charges nothing.
	 */
	@SuppressWarnings("deprecation")
	public static void infoKit(String kit, Player p) {
		kit = kit.toLowerCase();
		if (!kitmap.containsKey(kit)) {
			p.sendMessage(chatprefix
					+ Messages.getMessage("not_available_kit").replace(
							"%kit%", kit));
			return;
		}
		if (kitmap.containsKey(kit) && !getKitInfoList(p).contains(kit)) {
			p.sendMessage(chatprefix + Messages.getMessage("no_permission"));
			return;
		}
		p.sendMessage(chatprefix
				+ Messages.getMessage("kitinfo_name").replace("%kit%", kit));
		if (p.hasPermission("mykits.bypass.cooldown")) {
			p.sendMessage(chatprefix
					+ Messages.getMessage("kitinfo_cooldown_bypass"));
		} else {
			p.sendMessage(chatprefix
					+ Messages.getMessage("kitinfo_cooldown").replaceAll(
							"%cooldown%", kitcd.get(kit) + ""));
		}
		if (p.hasPermission("mykits.bypass.cost")) {
			p.sendMessage(chatprefix
					+ Messages.getMessage("kitinfo_cost_bypass"));
		} else {
			if (!Main.vault) {
				p.sendMessage(chatprefix
						+ Messages.getMessage("kitinfo_cost").replaceAll(
								"%cost%", "0.0"));
			} else {
				p.sendMessage(chatprefix
						+ Messages.getMessage("kitinfo_cost").replaceAll(
								"%cost%", kitcost.get(kit) + ""));
			}
		}
	}

	/**
	 * Gated like infoKit but by getKitViewList. The inventory size is the item count rounded up to
	 * a whole row of 9 and capped at 54; for example, 10 items open an 18-slot view.
	 */
	public static void viewKit(String kit, Player p) {
		kit = kit.toLowerCase();
		if (!kitmap.containsKey(kit)) {
			p.sendMessage(chatprefix
					+ Messages.getMessage("not_available_kit").replace(
							"%kit%", kit));
			return;
		}
		if (kitmap.containsKey(kit) && !getKitViewList(p).contains(kit)) {
			p.sendMessage(chatprefix + Messages.getMessage("no_permission"));
			return;
		}
		List<ItemStack> is = getKitItemStacks(kit);
		Inventory inv;
		if (is.size() <= 9) {
			inv = Bukkit.createInventory(null, 9, title("View: ", kit));
		} else if (is.size() <= 18) {
			inv = Bukkit
					.createInventory(null, 18, title("View: ", kit));
		} else if (is.size() <= 27) {
			inv = Bukkit
					.createInventory(null, 27, title("View: ", kit));
		} else if (is.size() <= 36) {
			inv = Bukkit
					.createInventory(null, 36, title("View: ", kit));
		} else if (is.size() <= 45) {
			inv = Bukkit
					.createInventory(null, 45, title("View: ", kit));
		} else {
			inv = Bukkit
					.createInventory(null, 54, title("View: ", kit));
		}
		for (ItemStack i : is) {
			inv.addItem(i);
		}
		p.openInventory(inv);
	}

	/**
	 * An inventory title may be at most 32 characters long, so a long kit name is cut short.
	 */
	static String title(String label, String kit) {
		// chatprefix is 17 characters long, counting 2 for each colour code, so "Edit: " leaves 9
		// for the name: "Starter" gives 30 characters and is kept whole, while "Adventurer" gives
		// 33 and is cut to "Adventure".
		String title = chatprefix + label + kit;
		return title.length() > 32 ? title.substring(0, 32) : title;
	}

	/**
	 * Takes the kit name that openKitEdit kept for this inventory, else recovers it from the
	 * title: colours, "MyKits", "Edit:", spaces and brackets are stripped, so "[MyKits] Edit:
	 * Starter" gives "Starter".
	 */
	public static void saveKit(Inventory inv) {
		// Stripping recovers the full name only when the title was not cut short, which is why the
		// editkit entry takes precedence.
		String kit = ChatColor.stripColor(inv.getTitle())
				.replaceAll("MyKits", "").replaceAll("Edit:", "")
				.replace(" ", "").replace("[", "").replace("]", "");
		if (editkit.containsKey(inv)) {
			kit = editkit.get(inv);
		}
		// Converts the name back to its spelling in the file so that the write below replaces the
		// kit's own items path.
		kit = realkit.get(kit.toLowerCase());
		List<String> items = new ArrayList<String>();
		// Empty slots are skipped, so the saved list keeps the item order by slot but closes any
		// gaps.
		for (int i = 0; i < inv.getSize(); i++) {
			if (inv.getItem(i) != null) {
				String s = ItemStacktoString(inv.getItem(i));
				items.add(s);
			}
		}
		// The file is saved and reloaded, then checkKits(true) rebuilds the maps silently so that
		// the edit takes effect at once.
		Files.getfileConfig("kits").set(kit + ".items", items);
		Files.savefileConfig("kits");
		Files.reloadfileConfig("kits");
		checkKits(true);
	}

	/**
	 * Does not check that the kit is loaded or that the player has permission. The name may be in
	 * any case, because getKitItems resolves it through realkit.
	 */
	public static void openKitEdit(String kit, Player p) {
		List<ItemStack> is = getKitItemStacks(kit);
		Inventory inv;
		// The title keeps the form "Edit: <kit>" after the prefix, and editkit keeps the kit's
		// name for saveKit. The editor has 36 slots; items past that don't fit and so aren't
		// saved back.
		inv = Bukkit.createInventory(null, 36, title("Edit: ", kit));
		// The key is the inventory object itself, so saveKit must be given this same inventory to
		// find the name.
		editkit.put(inv, kit);
		for (ItemStack i : is) {
			inv.addItem(i);
		}
		p.openInventory(inv);
	}

	/**
	 * Checks availability and permission, then the cooldown, then the balance; items are added
	 * before any money is withdrawn. The cooldown counts as bypassed with mykits.bypass.cooldown,
	 * and the cost with mykits.bypass.cost or when Vault is not active.
	 */
	public static void giveKit(String kit, Player p) {
		String player = p.getName();
		kit = kit.toLowerCase();
		if (!kitmap.containsKey(kit)) {
			p.sendMessage(chatprefix
					+ Messages.getMessage("not_available_kit").replace(
							"%kit%", kit));
			return;
		}
		if (kitmap.containsKey(kit) && !getKitList(p).contains(kit)) {
			p.sendMessage(chatprefix + Messages.getMessage("no_permission"));
			return;
		}
		boolean bpcd;
		if (p.hasPermission("mykits.bypass.cooldown")) {
			bpcd = true;
		} else {
			bpcd = false;
		}
		boolean bpct;
		if (p.hasPermission("mykits.bypass.cost") || !Main.vault) {
			bpct = true;
		} else {
			bpct = false;
		}
		List<ItemStack> is = getKitItemStacks(kit);
		double cost;
		if (bpct) {
			cost = 0.0;
		} else {
			cost = kitcost.get(kit);
		}
		// diff is the number of whole seconds since the player's last claim of this kit, or -1
		// when the cooldown is bypassed or the kit was never claimed.
		long cooldown = kitcd.get(kit);
		long diff;
		if (bpcd) {
			diff = -1;
		} else {
			if (cd.containsKey(player + "_" + kit)) {
				// Integer division rounds down, so a claim made 59.9 seconds ago counts as 59.
				diff = (System.currentTimeMillis() - cd
						.get(player + "_" + kit)) / 1000;
			} else {
				diff = -1;
			}
		}
		long left = cooldown - diff;
		PlayerInventory inventory = p.getInventory();
		// The claim is refused while 0 <= diff < cooldown. With a cooldown of 60 and a claim made
		// 45 seconds ago, diff is 45 and the message reports 15 left.
		if (diff < cooldown && diff != -1) {
			p.sendMessage(chatprefix
					+ Messages
							.getMessage("kit_time_left")
							.replaceAll("%left%", left + "")
							.replace("%kit%", kit));
		} else {
			// A kit whose configured cost is 0 skips the balance check, but the message and
			// withdrawal below depend only on the bypass flags, not on the amount.
			if (cost != 0) {
				if (Vault.econ.has(player, cost)) {
					for (ItemStack i : is) {
						inventory.addItem(i);
					}
				} else {
					// Shortfall shown to the player: a cost of 100 against a balance of 30 gives
					// 70.
					double need = cost - Vault.econ.getBalance(player);
					p.sendMessage(chatprefix
							+ Messages
									.getMessage("not_enough_money")
									.replaceAll("%cost%", cost + "")
									.replaceAll("%need%", need + "")
									.replaceAll("%have%", Vault.econ.getBalance(player) + ""));
					return;
				}
			} else {
				for (ItemStack i : is) {
					inventory.addItem(i);
				}
			}
			// Four cases: with both bypassed, only a plain message is sent; with only the cooldown
			// bypassed, the cost is charged; with only the cost bypassed, a cooldown starts; with
			// neither, both happen. The cd map is written only when the cooldown applies.
			if (bpcd && bpct) {
				p.sendMessage(chatprefix
						+ Messages.getMessage("kit_gived")
								.replace("%kit%", kit));
			} else {
				if (bpcd) {
					p.sendMessage(chatprefix
							+ Messages
									.getMessage("kit_gived_cost")
									.replace("%kit%", kit)
									.replaceAll("%cost%", cost + ""));
					Vault.econ.withdrawPlayer(player, cost);
				} else {
					if (bpct) {
						p.sendMessage(chatprefix
								+ Messages
										.getMessage("kit_gived_cooldown")
										.replace("%kit%", kit)
										.replaceAll("%cooldown%",
												cooldown + ""));
						cd.put(p.getName() + "_" + kit,
								System.currentTimeMillis());
					} else {
						p.sendMessage(chatprefix
								+ Messages
										.getMessage(
												"kit_gived_cost_cooldown")
										.replace("%kit%", kit)
										.replaceAll("%cooldown%",
												cooldown + "")
										.replaceAll("%cost%", cost + ""));
						cd.put(p.getName() + "_" + kit,
								System.currentTimeMillis());
						Vault.econ.withdrawPlayer(player, cost);
					}
				}
			}
		}
	}
}
