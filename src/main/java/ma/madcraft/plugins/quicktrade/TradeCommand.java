/*
 * Handles /trade. A one-argument call records a request in requesterlist, requestedlist, requests
 * and timeoutcheck, and schedules a task that drops it after the configured timeout. Accept moves
 * the pair into trades and opens a window for each player. Decline and the timeout both clear the
 * request through forget, which the trade window's endTrade also calls.
 */
package ma.madcraft.plugins.quicktrade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * The /trade command: /trade NAME requests a trade, /trade accept|decline NAME answers one. Its
 * lists and map are the shared state of every request and trade, whether made here or by right
 * click.
 */
public class TradeCommand implements CommandExecutor
{
	public static ArrayList<Player> requestedlist = new ArrayList<Player>();
	public static ArrayList<Player> requesterlist = new ArrayList<Player>();
	/**
	 * Holds both players of each pending request. The timeout task only acts while the requester
	 * is still here, so accept and forget disarm it by removing them.
	 */
	public static ArrayList<Player> timeoutcheck = new ArrayList<Player>();
	
	/**
	 * A trade in progress: the requested player's name to the requester.
	 */
	public static Map<String, Player> trades = new HashMap<String, Player>();
	
	/**
	 * Who asked whom: the requested player's name to the requester.
	 */
	public static Map<String, Player> requests = new HashMap<String, Player>();
	
	private QuickTrade plugin;
	
	private static final Logger log = Logger.getLogger("Minecraft");
	
	public TradeCommand(QuickTrade plugin)
	{
		this.plugin = plugin;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		if(!(sender instanceof Player))
		{
			sender.sendMessage(ChatColor.RED + "Only players can trade.");
			return true;
		}
		Player player = (Player) sender;
		if(!player.hasPermission("quicktrade.trade"))
		{
			player.sendMessage(ChatColor.DARK_RED + "You do not have permission to trade.");
			return true;
		}
		// A lone accept or decline is one argument, so it is read as a request to a player of that
		// name.
		boolean answer = args.length == 2 && (args[0].equalsIgnoreCase("accept") || args[0].equalsIgnoreCase("decline"));
		if(args.length != 1 && !answer)
		{
			return false;
		}
		// The name is the last argument in both forms, e.g. bob in /trade bob and in /trade accept
		// bob.
		Player other = plugin.getServer().getPlayer(args[args.length - 1]);
		if(other == null || other == player)
		{
			player.sendMessage(ChatColor.RED + (other == null ? WordUtils.capitalize(args[args.length - 1]) + " is not online." : "You cannot trade with yourself."));
		}
		else if(!answer)
		{
			request(player, other);
		}
		else if(!requestedlist.contains(player) || !other.equals(requests.get(player.getName())))
		{
			player.sendMessage(ChatColor.RED + WordUtils.capitalize(other.getName()) + " has not sent you a request.");
		}
		else if(args[0].equalsIgnoreCase("accept"))
		{
			accept(player, other);
		}
		else
		{
			forget(player, other);
			player.sendMessage(ChatColor.RED + "You have declined " + WordUtils.capitalize(other.getName()) + "'s trade request.");
			other.sendMessage(ChatColor.RED + WordUtils.capitalize(player.getName()) + " has declined your trade request.");
		}
		return true;
	}
	
	private void request(final Player requester, final Player requested)
	{
		// The creative rule is checked for both sides, the requester first. Either allow-creative
		// or the bypass permission lifts it.
		if(requester.getGameMode() == GameMode.CREATIVE && !plugin.allowCreative() && !requester.hasPermission("quicktrade.creative.bypass"))
		{
			requester.sendMessage(ChatColor.DARK_RED + "You cannot trade in creative mode.");
		}
		else if(requested.getGameMode() == GameMode.CREATIVE && !plugin.allowCreative() && !requested.hasPermission("quicktrade.creative.bypass"))
		{
			requester.sendMessage(ChatColor.DARK_RED + WordUtils.capitalize(requested.getName()) + " cannot trade while in creative mode.");
		}
		else if(requestedlist.contains(requested))
		{
			// accept leaves the requested player in requestedlist until forget runs at the end of
			// the trade, so this branch also turns away requests to someone mid-trade.
			requester.sendMessage(ChatColor.RED + WordUtils.capitalize(requested.getName()) + (trades.containsKey(requester.getName()) ? " is already in a trade!" : " has already been sent a request!") + " Please try later.");
		}
		else
		{
			requesterlist.add(requester);
			requestedlist.add(requested);
			timeoutcheck.add(requester);
			timeoutcheck.add(requested);
			requests.put(requested.getName(), requester);
			requester.sendMessage(ChatColor.GREEN + "You have sent a trade request to " + WordUtils.capitalize(requested.getName()) + ".");
			requested.sendMessage(ChatColor.GREEN + WordUtils.capitalize(requester.getName()) + " has requested to trade with you!");
			requested.sendMessage(ChatColor.GREEN + "Do /trade accept " + WordUtils.capitalize(requester.getName()) + ", or /trade decline " + WordUtils.capitalize(requester.getName()));
			// The task keeps both players. After getTimeout ticks it sends the expiry messages
			// only if accept or forget has not already taken the requester out of timeoutcheck.
			plugin.getServer().getScheduler().runTaskLater(plugin, new Runnable()
			{
				public void run()
				{
					if(timeoutcheck.contains(requester))
					{
						requester.sendMessage(ChatColor.RED + WordUtils.capitalize(requested.getName()) + " did not reply to your trade request");
						requested.sendMessage(ChatColor.RED + "You did not reply to " + WordUtils.capitalize(requester.getName()) + "'s trade request");
						forget(requester, requested);
					}
				}
			}, plugin.getTimeout());
		}
	}
	
	/**
	 * Opens the trade as a shift-right-click back does: the requested player gets the window
	 * filled by fillInventory1, the requester the one filled by fillInventory2.
	 */
	private void accept(Player requested, Player requester)
	{
		log.info("[QuickTrade] Trade started between " + WordUtils.capitalize(requested.getName()) + " and " + WordUtils.capitalize(requester.getName()) + ".");
		requested.sendMessage(ChatColor.GREEN + "Trade initiated with " + WordUtils.capitalize(requester.getName()) + ".");
		requester.sendMessage(ChatColor.GREEN + "Trade initiated with " + WordUtils.capitalize(requested.getName()) + ".");
		// Keyed by the requested player's name, the same key as requests. getPartner in the trade
		// window searches this map by key and by value.
		trades.put(requested.getName(), requester);
		timeoutcheck.remove(requested);
		timeoutcheck.remove(requester);
		RightClickTrade.rightclickrequests.remove(requester.getName());
		// Two separate inventories sized by config: each player edits their own, and the trade
		// window copies offers across.
		Inventory inv1 = Bukkit.createInventory(null, plugin.getSize(), "QuickTrade");
		Inventory inv2 = Bukkit.createInventory(null, plugin.getSize(), "QuickTrade");
		requested.openInventory(inv1);
		plugin.getTradeInventory().fillInventory1(inv1);
		requester.openInventory(inv2);
		plugin.getTradeInventory().fillInventory2(inv2);
	}
	
	/**
	 * Takes the request between the two players out of the lists, so a pending timeout does
	 * nothing; their other requests stay.
	 */
	static void forget(Player player1, Player player2)
	{
		// Tried in both orders because callers pass the pair in click order. For a request from
		// alice to bob, forget(bob, alice) matches on the second pair, alice then bob.
		for(Player[] pair : new Player[][] {{player1, player2}, {player2, player1}})
		{
			if(requestedlist.contains(pair[1]) && pair[0].equals(requests.get(pair[1].getName())))
			{
				requests.remove(pair[1].getName());
				requesterlist.remove(pair[0]);
				requestedlist.remove(pair[1]);
				timeoutcheck.remove(pair[0]);
				timeoutcheck.remove(pair[1]);
				// The two-argument remove drops the right-click entry only when it points at this
				// partner.
				RightClickTrade.rightclickrequests.remove(pair[0].getName(), pair[1]);
			}
		}
	}
}
