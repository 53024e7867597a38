package ma.madcraft.plugins.quicktrade;

import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.lang.WordUtils;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * The trade window. Each player offers items on the left side, which shows mirrored on the right
 * side of the partner's window; the last row holds accept, cancel and the money buttons.
 */
public class TradeInventory implements Listener
{
	/**
	 * Columns 0-3 and 5-8 of every row but the last, in the same order: leftside.get(i) shows at
	 * rightside.get(i) in the partner's window.
	 */
	public static ArrayList<Integer> leftside = new ArrayList<Integer>();
	public static ArrayList<Integer> rightside = new ArrayList<Integer>();
	
	private QuickTrade plugin;
	private TradeItemStack tis;
	private ArrayList<Player> accepted = new ArrayList<Player>();
	
	private static final Logger log = Logger.getLogger("Minecraft");
	
	public TradeInventory(QuickTrade plugin)
	{
		this.plugin = plugin;
		this.tis = new TradeItemStack(plugin);
		leftside.clear();
		rightside.clear();
		for(int slot = 0; slot < plugin.getSize() - 9; slot++)
		{
			if(slot % 9 < 4)
			{
				leftside.add(slot);
				rightside.add(slot + 5);
			}
		}
		this.plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	/**
	 * Fills the requested player's window.
	 */
	public void fillInventory1(Inventory inventory)
	{
		int size = inventory.getSize();
		for(int slot = size - 9; slot < size; slot++)
		{
			inventory.setItem(slot, tis.getDivider());
		}
		for(int slot = 4; slot < size; slot += 9)
		{
			inventory.setItem(slot, tis.getDivider());
		}
		inventory.setItem(size - 9, tis.getAccept());
		inventory.setItem(size - 1, tis.getCancel());
		if(plugin.economy != null)
		{
			for(int button = 1; button <= 3; button++)
			{
				inventory.setItem(size - 7 + button, tis.getMoney(button));
			}
		}
	}
	
	/**
	 * Fills the requester's window, with the same layout.
	 */
	public void fillInventory2(Inventory inventory)
	{
		fillInventory1(inventory);
	}
	
	@EventHandler
	public void onTradeClick(InventoryClickEvent event)
	{
		final Player player = (Player) event.getWhoClicked();
		final Player partner = getPartner(player);
		int slot = event.getRawSlot();
		int size = event.getInventory().getSize();
		if(partner == null || !event.getInventory().getName().equals("QuickTrade"))
		{
			return;
		}
		if(event.isShiftClick())
		{
			event.setCancelled(true);
		}
		else if(leftside.contains(slot))
		{
			plugin.getServer().getScheduler().runTaskLater(plugin, new Runnable()
			{
				public void run()
				{
					if(partner.equals(getPartner(player)))
					{
						Inventory own = player.getOpenInventory().getTopInventory();
						Inventory other = partner.getOpenInventory().getTopInventory();
						for(int i = 0; i < leftside.size(); i++)
						{
							other.setItem(rightside.get(i), own.getItem(leftside.get(i)));
						}
					}
				}
			}, 1);
		}
		else if(slot < size)
		{
			event.setCancelled(true);
			if(slot == size - 9)
			{
				accept(player, partner);
			}
			else if(slot == size - 1)
			{
				endTrade(player, partner, false);
				player.closeInventory();
			}
		}
	}
	
	@EventHandler
	public void onTradeClose(InventoryCloseEvent event)
	{
		Player player = (Player) event.getPlayer();
		Player partner = getPartner(player);
		if(partner != null && event.getInventory().getName().equals("QuickTrade"))
		{
			endTrade(player, partner, false);
		}
	}
	
	private void accept(Player player, Player partner)
	{
		if(!accepted.contains(player))
		{
			accepted.add(player);
		}
		player.sendMessage(ChatColor.GREEN + "You have accepted the trade.");
		partner.sendMessage(ChatColor.GREEN + WordUtils.capitalize(player.getName()) + " has accepted the trade.");
		if(accepted.contains(partner))
		{
			endTrade(player, partner, true);
			player.closeInventory();
		}
	}
	
	/**
	 * A completed trade gives each offer to the partner and settles the staged money; a cancelled
	 * one gives each offer back and drops the staged money. Either way both players leave every
	 * list, and the partner's window closes.
	 */
	private void endTrade(Player player, Player partner, boolean completed)
	{
		Inventory own = player.getOpenInventory().getTopInventory();
		Inventory other = partner.getOpenInventory().getTopInventory();
		for(int slot : leftside)
		{
			give(completed ? partner : player, own.getItem(slot));
			give(completed ? player : partner, other.getItem(slot));
		}
		if(completed)
		{
			plugin.getEconomyListener().economyAccept(player, partner);
		}
		for(Player trader : new Player[] {player, partner})
		{
			EconomyListener.money.remove(trader);
			TradeCommand.trades.remove(trader.getName());
			RightClickTrade.rct.remove(trader);
			accepted.remove(trader);
		}
		TradeCommand.forget(player, partner);
		String end = completed ? "complete" : "cancelled";
		log.info("[QuickTrade] Trade " + end + " between " + WordUtils.capitalize(player.getName()) + " and " + WordUtils.capitalize(partner.getName()) + ".");
		player.sendMessage((completed ? ChatColor.GREEN : ChatColor.RED) + "Trade with " + WordUtils.capitalize(partner.getName()) + " " + end + ".");
		partner.sendMessage((completed ? ChatColor.GREEN : ChatColor.RED) + "Trade with " + WordUtils.capitalize(player.getName()) + " " + end + ".");
		partner.closeInventory();
	}
	
	private void give(Player player, ItemStack item)
	{
		if(item != null)
		{
			player.getInventory().addItem(item);
		}
	}
	
	/**
	 * trades holds each trade once, so the partner is either the value of the player's name or
	 * the key whose value is the player.
	 */
	private Player getPartner(Player player)
	{
		Player partner = TradeCommand.trades.get(player.getName());
		if(partner != null)
		{
			return partner;
		}
		for(Map.Entry<String, Player> entry : TradeCommand.trades.entrySet())
		{
			if(player.equals(entry.getValue()))
			{
				return plugin.getServer().getPlayer(entry.getKey());
			}
		}
		return null;
	}
}
