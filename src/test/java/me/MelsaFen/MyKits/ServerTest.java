package me.MelsaFen.MyKits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.junit.After;
import org.junit.Before;

import standin.StandInServer;

/**
 * Starts the plug-in in the stand-in server from an empty plugins/MyKits, types lines into it and
 * reads back what it printed and the files it wrote.
 */
public abstract class ServerTest {
	private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
	private PrintStream console;
	StandInServer server;
	
	@Before
	public void setUp() throws Exception{
		delete(new File("plugins"));
		console = System.out;
		System.setOut(new PrintStream(buf, true, "UTF-8"));
	}
	
	@After
	public void tearDown(){
		System.setOut(console);
	}
	
	/** Loads plugin.yml and the plug-in's classes from target/classes, as the server loads its jar. */
	String start(boolean vault) throws Exception{
		server = new StandInServer("Steve", vault);
		server.load(new File(System.getProperty("plugin.classes")).toURI().toURL());
		return take();
	}
	
	String run(String... lines) throws Exception{
		for(String line : lines){
			server.handle(line);
		}
		return take();
	}
	
	private String take() throws Exception{
		String out = buf.toString("UTF-8");
		buf.reset();
		return out;
	}
	
	static void has(String out, String... parts){
		for(String part : parts){
			assertTrue("expected \""+part+"\" in:\n"+out, out.contains(part));
		}
	}
	
	ItemStack slot(int i){
		return server.player.getInventory().getItem(i);
	}
	
	static void assertItem(ItemStack is, int id, int damage, int amount){
		assertEquals(id+":"+damage+" "+amount, is.getTypeId()+":"+is.getDurability()+" "+is.getAmount());
	}
	
	/** An item's type, amount and meta, the same whatever order its enchantments and effects are in. */
	static String key(ItemStack is){
		ItemMeta m = is.getItemMeta();
		List<String> effects = new ArrayList<String>();
		if(m instanceof PotionMeta){
			for(PotionEffect e : ((PotionMeta) m).getCustomEffects()){
				effects.add(e.getType()+" "+e.getAmplifier()+" "+e.getDuration());
			}
		}
		Collections.sort(effects);
		return is.getTypeId()+":"+is.getDurability()+" "+is.getAmount()+" "+m.getDisplayName()+" "+m.getLore()+" "
				+new TreeMap<Object, Integer>(m.getEnchants())+" "+(m instanceof SkullMeta ? ((SkullMeta) m).getOwner() : "")+" "+effects;
	}
	
	static String read(String file) throws IOException{
		return new String(java.nio.file.Files.readAllBytes(Paths.get("plugins/MyKits", file+".yml")), StandardCharsets.UTF_8);
	}
	
	static void write(String file, String text) throws IOException{
		java.nio.file.Files.write(Paths.get("plugins/MyKits", file+".yml"), text.getBytes(StandardCharsets.UTF_8));
	}
	
	/** Sets a top-level line of a file on disk, then reloads from the console. */
	void setLine(String file, String key, String value) throws Exception{
		write(file, read(file).replaceAll("(?m)^"+key+":.*$", key+": "+value));
		run("console mykits reload");
	}
	
	private static void delete(File f){
		File[] children = f.listFiles();
		if(children != null){
			for(File c : children){
				delete(c);
			}
		}
		f.delete();
	}
}
