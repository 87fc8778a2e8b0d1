/*
 * Checks two rules the command tests rest on: an item written to a kit line and claimed back
 * equals the original by ServerTest.key, and a cooldown counts down in whole seconds until it
 * ends.
 */
package me.MelsaFen.MyKits;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The rules the jobs rest on: kit item lines and the cooldown.
 */
public class RulesTest extends ServerTest {
	
	@Test
	public void customItemsComeBackFromAKitTheSame() throws Exception{
		start(true);
		run("/edititem splashpotion 2", "/edititem potioneffect set poison 1 15", "/edititem potioneffect set slow 0 30",
				"/edititem name edit &2Slow &lPoison", "/edititem lore add &7line one", "/edititem lore add two");
		run("hold 1", "/edititem playerhead 1", "/edititem edithead Notch", "/edititem name edit &6Head of Notch");
		run("hold 2", "/kit default", "/edititem enchant set sharpness 12", "/edititem enchant set fire 2", "/edititem lore add &cHot");
		run("hold 3", "/edititem enchant set fullenchant 3");
		String[] before = new String[4];
		for(int i=0; i<4; i++){
			// key sorts the effects and enchantments, so the order they are written to the kit
			// line in does not matter.
			before[i] = key(slot(i));
		}
		run("/createkit custom 0 0", "/editkit custom items");
		for(int i=0; i<4; i++){
			run("hold "+i, "click "+i);
		}
		run("close");
		// The fully enchanted item is written with the single word fullenchant:3 rather than 24
		// separate enchantments.
		has(read("kits"), "- 273 1 fullenchant:3\n");
		run("/kit custom");
		for(int i=0; i<4; i++){
			assertEquals(before[i], key(slot(i)));
		}
	}
	
	@Test
	public void cooldownCountsDownAndEnds() throws Exception{
		start(true);
		run("/createkit quick 0 2", "deop", "perm mykits.kit.quick true");
		// The first claim reports the 2s wait, and a second claim straight after is refused with
		// the same 2s.
		has(run("/kit quick"), "You need to wait 2s before you use it again");
		has(run("/kit quick"), "You need to wait 2s before you can use this kit again");
		// After 1.1s in all the wait reads 1s; after 2.1s it has ended and the kit is given again.
		Thread.sleep(1100);
		has(run("/kit quick"), "You need to wait 1s before you can use this kit again");
		Thread.sleep(1000);
		has(run("/kit quick"), "I gave you the kit ( quick )!");
	}
}
