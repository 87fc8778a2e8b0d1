/*
 * Each line from standard input goes to handle, which sends slash lines from the player and
 * console lines through dispatch to the plug-in's onCommand, and turns the other words into
 * changes to the one player's state. click and closeInventory pass events through the plug-in
 * manager to the plug-in's listeners, which see the player's open inventory and held slot. End of
 * input is handled as stop, so onDisable runs in both cases.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Bukkit server with the Vault plug-in and an in-memory economy. It loads one
 * plug-in as a server does (plugin.yml, main:, onEnable, the commands plugin.yml lists, events to
 * the registered listeners, onDisable at stop) and takes one player's and the console's lines from
 * standard input, as the README lists them.
 */
public class StandInServer implements Server{
	static String prefix = "[Server] ";
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final HashMap<String, Double> balances = new HashMap<String, Double>();
	/** Lower-cased command name to the name as plugin.yml writes it. */
	private final HashMap<String, String> commands = new HashMap<String, String>();
	private JavaPlugin plugin;
	public final StandInPlayer player;
	private final CommandSender console = new CommandSender(){
		public void sendMessage(String message){
			System.out.println(ChatColor.stripColor(message));
		}
		public boolean hasPermission(String name){
			return true;
		}
	};
	
	public StandInServer(String playerName, boolean vault){
		Bukkit.setServer(this);
		player = new StandInPlayer(playerName);
		if(vault){
			pluginManager.addPlugin("Vault", new Plugin(){});
			servicesManager.register(Economy.class, new Economy(){
				public boolean has(String name, double amount){
					return getBalance(name) >= amount;
				}
				public double getBalance(String name){
					return balances.containsKey(name) ? balances.get(name) : 0;
				}
				public void withdrawPlayer(String name, double amount){
					balances.put(name, getBalance(name)-amount);
				}
			});
		}
	}
	
	public PluginManager getPluginManager(){
		return pluginManager;
	}
	
	public ServicesManager getServicesManager(){
		return servicesManager;
	}
	
	/**
	 * Reads plugin.yml from the plug-in's jar or class folder, creates its main: class and enables it.
	 * The plug-in's own classes are loaded from there before the server's, so each load starts them
	 * afresh.
	 */
	public void load(URL location) throws Exception{
		URLClassLoader loader = new URLClassLoader(new URL[]{location}, StandInServer.class.getClassLoader()){
			protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException{
				Class<?> c = findLoadedClass(name);
				if(c != null){
					return c;
				}
				try{
					return findClass(name);
				}
				catch(ClassNotFoundException ex){
					return super.loadClass(name, resolve);
				}
			}
		};
		InputStream in = loader.findResource("plugin.yml").openStream();
		Map<?, ?> yml;
		try{
			yml = (Map<?, ?>) new Yaml().load(in);
		}
		finally{
			in.close();
		}
		// A plugin.yml with no commands section makes this throw, whereas Bukkit loads such a
		// plug-in.
		for(Object name : ((Map<?, ?>) yml.get("commands")).keySet()){
			commands.put(String.valueOf(name).toLowerCase(), String.valueOf(name));
		}
		plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		pluginManager.addPlugin((String) yml.get("name"), plugin);
		System.out.println(prefix+"Enabling "+yml.get("name")+" v"+yml.get("version"));
		plugin.onEnable();
	}
	
	/**
	 * Takes one line as typed; returns false once the server has stopped.
	 */
	public boolean handle(String line){
		line = line.trim();
		String[] w = line.split(" ");
		if(w[0].startsWith("/")){
			dispatch(player, line.substring(1));
		}
		else if(w[0].equals("console")){
			dispatch(console, line.substring(7).trim());
		}
		else if(w[0].equals("op") || w[0].equals("deop")){
			player.op = w[0].equals("op");
		}
		else if(w[0].equals("perm")){
			player.permissions.put(w[1], Boolean.parseBoolean(w[2]));
		}
		else if(w[0].equals("money")){
			balances.put(player.getName(), Double.parseDouble(w[1]));
		}
		else if(w[0].equals("hold")){
			player.held = Integer.parseInt(w[1]);
		}
		else if(w[0].equals("inv")){
			print("Inventory of "+player.getName()+", held slot "+player.held, player.getInventory());
		}
		else if(w[0].equals("click")){
			click(Integer.parseInt(w[1]));
		}
		else if(w[0].equals("close")){
			player.closeInventory();
		}
		else if(w[0].equals("stop")){
			plugin.onDisable();
			return false;
		}
		else if(!line.isEmpty()){
			System.out.println(prefix+"Unknown line: "+line);
		}
		return true;
	}
	
	private void dispatch(CommandSender sender, String commandLine){
		String[] w = commandLine.split(" ");
		if(!commands.containsKey(w[0].toLowerCase())){
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try{
			// As on a server, a command that returns false gets its usage, which is /<command>
			// where plugin.yml gives none.
			if(!plugin.onCommand(sender, new Command(commands.get(w[0].toLowerCase())), w[0], Arrays.copyOfRange(w, 1, w.length))){
				sender.sendMessage("/"+w[0]);
			}
		}
		catch(RuntimeException ex){
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			System.out.println(prefix+ex);
		}
	}
	
	/**
	 * The held item and the clicked slot of the open inventory swap, unless a listener cancels.
	 */
	private void click(int slot){
		Inventory open = player.open;
		if(open == null){
			System.out.println(prefix+"No inventory is open");
			return;
		}
		InventoryClickEvent event = new InventoryClickEvent(open);
		pluginManager.callEvent(event);
		if(event.isCancelled()){
			System.out.println(prefix+"Click cancelled");
		}
		else{
			// The held slot stands in for the cursor; on a real server a click swaps the slot with
			// the item on the cursor.
			ItemStack held = player.getInventory().getItem(player.held);
			player.getInventory().setItem(player.held, open.getItem(slot));
			open.setItem(slot, held);
		}
	}
	
	static void print(String header, Inventory inv){
		System.out.println(header+" ("+inv.getSize()+" slots)");
		for(int i=0; i<inv.getSize(); i++){
			if(inv.getItem(i) != null){
				System.out.println("  "+i+": "+describe(inv.getItem(i)));
			}
		}
	}
	
	/**
	 * Colour codes are shown as &amp; codes.
	 */
	static String describe(ItemStack is){
		ItemMeta m = is.getItemMeta();
		String s = "id "+is.getTypeId()+" damage "+is.getDurability()+" amount "+is.getAmount();
		if(m.hasDisplayName()){
			s += " name \""+m.getDisplayName()+"\"";
		}
		if(m.hasLore()){
			s += " lore "+m.getLore();
		}
		if(!m.getEnchants().isEmpty()){
			s += " enchantments "+m.getEnchants();
		}
		if(m instanceof SkullMeta && ((SkullMeta) m).hasOwner()){
			s += " owner "+((SkullMeta) m).getOwner();
		}
		if(m instanceof PotionMeta){
			for(PotionEffect e : ((PotionMeta) m).getCustomEffects()){
				s += " effect "+e.getType()+" amplifier "+e.getAmplifier()+" ticks "+e.getDuration();
			}
		}
		return s.replace(ChatColor.COLOR_CHAR, '&');
	}
	
	/**
	 * The one player: an op at the start, with the permissions set by perm lines.
	 */
	public class StandInPlayer implements Player{
		private final String name;
		private final PlayerInventory inventory = new PlayerInventory(null);
		public final HashMap<String, Boolean> permissions = new HashMap<String, Boolean>();
		public boolean op = true;
		public int held;
		public Inventory open;
		
		StandInPlayer(String name){
			this.name = name;
		}
		
		public String getName(){
			return name;
		}
		
		public void sendMessage(String message){
			System.out.println(ChatColor.stripColor(message));
		}
		
		public boolean hasPermission(String node){
			return permissions.containsKey(node) ? permissions.get(node) : op;
		}
		
		public PlayerInventory getInventory(){
			return inventory;
		}
		
		public ItemStack getItemInHand(){
			ItemStack is = inventory.getItem(held);
			return is == null ? new ItemStack(Material.AIR, 0, (short) 0) : is;
		}
		
		public void setItemInHand(ItemStack item){
			inventory.setItem(held, item);
		}
		
		public void openInventory(Inventory inv){
			closeInventory();
			open = inv;
			print("Opened "+ChatColor.stripColor(inv.getTitle()), inv);
		}
		
		public void closeInventory(){
			if(open != null){
				Inventory inv = open;
				open = null;
				pluginManager.callEvent(new InventoryCloseEvent(inv, this));
			}
		}
	}
	
	/**
	 * java -jar standin-server.jar [--name &lt;player&gt;] [--no-vault] &lt;plug-in jar&gt;
	 */
	public static void main(String[] args) throws Exception{
		String name = "Steve";
		boolean vault = true;
		String jar = null;
		for(int i=0; i<args.length; i++){
			if(args[i].equals("--no-vault")){
				vault = false;
			}
			else if(args[i].equals("--name") && i+1 < args.length){
				name = args[++i];
			}
			else{
				jar = args[i];
			}
		}
		if(jar == null){
			System.out.println("Usage: java -jar standin-server.jar [--name <player>] [--no-vault] <plug-in jar>");
			return;
		}
		StandInServer server = new StandInServer(name, vault);
		server.load(new File(jar).toURI().toURL());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for(String line = in.readLine(); line != null; line = in.readLine()){
			if(System.console() == null){
				System.out.println("> "+line);
			}
			try{
				if(!server.handle(line)){
					return;
				}
			}
			catch(RuntimeException ex){
				System.out.println(prefix+"Can't do \""+line+"\": "+ex);
			}
		}
		server.handle("stop");
	}
}
