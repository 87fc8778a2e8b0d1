package net.milkbowl.vault.economy;

/**
 * Stand-in for the Vault API: an economy plug-in's accounts by player name.
 */
public interface Economy{
	boolean has(String playerName, double amount);
	double getBalance(String playerName);
	void withdrawPlayer(String playerName, double amount);
}
