// Stand-in for Vault's Economy: an in-memory account book by player name.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

public class Economy
{
	private final Map<String, Double> balances = new HashMap<>();

	public double getBalance(String name)
	{
		Double balance = balances.get(name.toLowerCase());
		return balance == null ? 0 : balance;
	}

	/**
	 * Returns nothing here, while Vault's depositPlayer returns an EconomyResponse.
	 */
	public void depositPlayer(String name, double amount) { balances.put(name.toLowerCase(), getBalance(name) + amount); }

	public EconomyResponse withdrawPlayer(String name, double amount)
	{
		boolean enough = getBalance(name) >= amount;
		if(enough) balances.put(name.toLowerCase(), getBalance(name) - amount);
		return new EconomyResponse(enough);
	}
}
