/*
 * Starts the plug-in. onEnable reads the ignored players and takes Vault's economy if a provider
 * is registered. It then builds the trade window listener, the right-click listener, the economy
 * listener and the /trade executor, which all reach back here for config values.
 */
package ma.madcraft.plugins.quicktrade;

import java.util.List;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class: reads config.yml, hooks Vault's economy when one is registered and
 * starts the listeners and the /trade command.
 */
public class QuickTrade extends JavaPlugin
{
	/**
	 * Stays null without a provider, and the trade window then leaves out the money buttons.
	 */
	public Economy economy = null;
	
	/**
	 * Names whose shift-right-clicks start nothing.
	 */
	public List<String> playersStorage;
	
	private TradeInventory tradeInventory;
	private EconomyListener economyListener;
	
	private static final Logger log = Logger.getLogger("Minecraft");
	
	@Override
	public void onEnable()
	{
		playersStorage = getConfig().getStringList("ignored-players");
		RegisteredServiceProvider<Economy> provider = getServer().getServicesManager().getRegistration(Economy.class);
		if(provider != null)
		{
			economy = provider.getProvider();
		}
		// Its constructor reads getSize once to lay out the offer slot lists, so a later change to
		// size leaves those lists as they were.
		tradeInventory = new TradeInventory(this);
		new RightClickTrade(this);
		economyListener = new EconomyListener(this);
		getCommand("trade").setExecutor(new TradeCommand(this));
		log.info("[QuickTrade] Enabled " + (economy == null ? "without an economy." : "with an economy."));
	}
	
	public TradeInventory getTradeInventory()
	{
		return tradeInventory;
	}
	
	public EconomyListener getEconomyListener()
	{
		return economyListener;
	}
	
	public int getSize()
	{
		return getConfig().getInt("size");
	}
	
	/**
	 * The request timeout in ticks.
	 */
	public int getTimeout()
	{
		// Config gives seconds and a tick is a twentieth of one, so a timeout of 30 gives 600
		// ticks.
		return getConfig().getInt("timeout") * 20;
	}
	
	public int getDistance()
	{
		return getConfig().getInt("distance");
	}
	
	public boolean allowShiftRightClick()
	{
		return getConfig().getBoolean("allow-shift-right-click");
	}
	
	public boolean allowCreative()
	{
		return getConfig().getBoolean("allow-creative");
	}
	
	public double getEco1()
	{
		return getConfig().getDouble("eco1");
	}
	
	public double getEco2()
	{
		return getConfig().getDouble("eco2");
	}
	
	public double getEco3()
	{
		return getConfig().getDouble("eco3");
	}
}
