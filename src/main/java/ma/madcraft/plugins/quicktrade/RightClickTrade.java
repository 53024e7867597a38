/*
 * Starts trades when one player sneaks and right-clicks another. A first click records a request
 * in lists and maps shared with TradeCommand and schedules an expiry. A sneaking right-click back
 * from the player who was asked, while that request stands, starts the trade: the pair is added to
 * trades and rct, and each player gets a fresh QuickTrade inventory filled by TradeInventory. A
 * move listener cancels a pending request when the two players are in different worlds or farther
 * apart than the configured distance.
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
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class RightClickTrade implements Listener, InventoryHolder
{
	private QuickTrade plugin;
	public Inventory inventory1;
	public Inventory inventory2 = null;
	
	/**
	 * Replaced on every right-click on an entity, before any check runs, so they always hold the
	 * inventories made by the latest click.
	 */
	public Inventory inv1, inv2 = null;
	
	/**
	 * These hold the same objects as TradeCommand, so requests made by command and by right-click
	 * share one state.
	 */
	public static ArrayList<Player> requestedlist = TradeCommand.requestedlist;
	public static ArrayList<Player> requesterlist = TradeCommand.requesterlist;
	public static ArrayList<Player> timeoutcheck = TradeCommand.timeoutcheck;
	public static Map<String, Player> trades = TradeCommand.trades;
	
	/**
	 * Both players of a trade started by right-click are added here.
	 */
	public static ArrayList<Player> rct = new ArrayList<Player>();
	
	/**
	 * Maps the asker's name to the asked player, for pending right-click requests. The move
	 * listener reads it from both sides.
	 */
	public static Map<String, Player> rightclickrequests = new HashMap<String, Player>();
	
	private static final Logger log = Logger.getLogger("Minecraft");
	
	public RightClickTrade(QuickTrade plugin)
	{
	   this.plugin = plugin;	    
	   this.plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
    public void onPlayerRightClick(PlayerInteractEntityEvent event)
	{   	  
		TradeInventory tinv = plugin.getTradeInventory();

	   	   Player requester = event.getPlayer();
	   	   
	   	   // This listener is the holder, and the title matches the one EconomyListener tests
	   	   // before it handles a click.
	   	   inv1 = Bukkit.createInventory(this, plugin.getSize(), "QuickTrade");
	   	   inv2 = Bukkit.createInventory(this, plugin.getSize(), "QuickTrade");	   	   
	   	   int timeout = plugin.getTimeout();

	   	   // Switch for the whole feature.
	   	   if(plugin.allowShiftRightClick() == false)
	   	   {
	   		   return;
	   	   }
	   	   
	   	   // Creative players are refused unless creative trading is allowed or they hold the
	   	   // bypass permission.
	   	   if((requester.getGameMode() == GameMode.CREATIVE) && (plugin.allowCreative() == false))
			{
	   		   if(requester.hasPermission("quicktrade.creative.bypass"))
	   		   {
			   
	   		   }
	   		   else
	   		   {
	   			   requester.sendMessage(ChatColor.DARK_RED + "You cannot trade in creative mode.");
	   			   return;
	   		   }
			}
	   		
			// A player whose name is in playersStorage gets no effect from right-clicking.
			if(plugin.playersStorage.contains(requester.getName()) == true)   		
	   		{

	   		}
	   		else
	   		{	   			   			
	   			if((event.getRightClicked() instanceof Player))
	   			{
	   				Player requested = (Player)event.getRightClicked();	
	   				if(!(requester.hasPermission("quicktrade.trade.rightclick")))	   				
					{
						 requester.sendMessage(ChatColor.DARK_RED + "You do not have permission to right click trade."); 
						 return;
					}	 
					if(!(requested.hasPermission("quicktrade.trade.rightclick")))	   				
					{
						 requester.sendMessage(ChatColor.DARK_RED + WordUtils.capitalize(requested.getName()) + " does not have permission to right click trade."); 
						 return;
					}	 
					
					if((requested.getGameMode() == GameMode.CREATIVE) && (plugin.allowCreative() == false))
					{
			   		   if(requested.hasPermission("quicktrade.creative.bypass"))
			   		   {
				   
			   		   }
			   		   else
			   		   {
			   			   requester.sendMessage(ChatColor.DARK_RED + WordUtils.capitalize(requested.getName()) + " cannot trade while in creative mode.");
			   			   return;
			   		   }	   				   	   	
					}
					
   						// Only a sneaking click counts; a plain right-click does nothing.
   						if(requester.isSneaking() == true)
				   		{	
   							if(rightclickrequests != null || rightclickrequests.containsKey(requester.getName()) == false || rightclickrequests.containsValue(requester) == false)
   							{
   								// If the clicked player has no outgoing request, this is a new
   								// request; if they do, it can only be an answer to that request.
   								if(requesterlist.contains(requested) == false)
   								{
   									// A player who has already been asked cannot get a second
   									// request. The wording of the refusal depends on whether the
   									// clicker's name is a key in trades.
   									if((requestedlist.contains(requested) == true) && (requestedlist != null))
   									{
   										if(trades.containsKey(requester.getName()) == true)
   										{
   											requester.sendMessage(ChatColor.RED + WordUtils.capitalize(requested.getName()) + " is already in a trade! Please try later.");
   										}
   										else
   										{
   											requester.sendMessage(ChatColor.RED + WordUtils.capitalize(requested.getName()) + " has already been sent a request! Please try later.");   
   										}
   									}
   									else
   									{	
   										// The requester is recorded in all lists. Both players go
   										// into timeoutcheck, which the delayed task reads after
   										// `timeout` ticks (20 per second). On expiry the request
   										// leaves all lists and rightclickrequests.
   										requesterlist.add(requester);
   										requestedlist.add(requested);
   										timeoutcheck.add(requester);
   										timeoutcheck.add(requested);
   										rightclickrequests.put(requester.getName(), requested);
   										TradeCommand.requests.put(requested.getName(), requester);
   										requester.sendMessage(ChatColor.GREEN + "You have sent a trade request to " + (WordUtils.capitalize(requested.getName())) + ".");
	   						   		 	requested.sendMessage(ChatColor.GREEN + (WordUtils.capitalize(requester.getName())) + " has requested to trade with you!");
	   						   		 	requested.sendMessage(ChatColor.GREEN + "Do /trade accept " + (WordUtils.capitalize(requester.getName())) + ", or /trade decline " + (WordUtils.capitalize(requester.getName())));  
	   						   		 	Bukkit.getServer().getScheduler().runTaskLater(plugin, new Runnable() 
	   						   		 	{
		   							        public void run() 
		   							        {
		   							        	if(timeoutcheck.contains(requester) == true)
		   										{
		   										   requester.sendMessage(ChatColor.RED + (WordUtils.capitalize(requested.getName())) + " did not reply to your trade request");
		   										   requested.sendMessage(ChatColor.RED + "You did not reply to " + (WordUtils.capitalize(requester.getName())) + "'s trade request");
		   										   requesterlist.remove(requester);
		   										   requestedlist.remove(requested);
		   										   timeoutcheck.remove(requester);
		   										   timeoutcheck.remove(requested);
		   										   rightclickrequests.remove(requester.getName());
		   										   return;  
		   										}		   									                                                  			 
		   							        }
		   							    }, timeout);	   									
   									}
   								}
   								else if(requestedlist.contains(requester) && requested.equals(TradeCommand.requests.get(requester.getName())))
   								{
   									// Answer branch. The clicker was asked by the clicked player,
   									// since TradeCommand.requests maps an asked name to its asker.
   									// trades is keyed by the clicked player's name and holds the
   									// clicker.
   									String requestedname = requested.getName();
   									
   									log.info("[QuickTrade] Trade started between " + WordUtils.capitalize(requester.getName()) + " and " + WordUtils.capitalize(requested.getName()) + ".");  
   						   		 	
	   									requested.sendMessage(ChatColor.GREEN + "Trade initiated with " + (WordUtils.capitalize(requester.getName())) + ".");
	   									requester.sendMessage(ChatColor.GREEN + "Trade initiated with " + (WordUtils.capitalize(requested.getName())) + ".");	   	   								
	   									trades.put(requestedname, requester);  					   									
	   									
	   									// With both players gone from timeoutcheck, the pending
	   									// expiry task finds nothing and does nothing.
	   									timeoutcheck.remove(requested);
	   									timeoutcheck.remove(requester);  					   									
	   									rightclickrequests.remove(requested.getName());
	   									   				   								
	   									rct.add(requester);
	   									rct.add(requested);
	   									
	   									// Each player gets a separate inventory. It is opened,
	   									// then filled, and updateInventory resends the contents to
	   									// the client.
	   									requested.openInventory(inv1);
	   									tinv.fillInventory1(inv1);
	   									requested.updateInventory();
	   									
	   									requester.openInventory(inv2);
	   									tinv.fillInventory2(inv2);
	   									requester.updateInventory();  									
   								}  						   							 	   	   							  						   						
   							}
				   		}	   					  				
	   			}
	   		}	    	
     }
	
	@EventHandler
	public void onPlayerMoveEvent(PlayerMoveEvent event)
	{	
		// Distance is in blocks.
		int distance = plugin.getDistance();	

		Player player = event.getPlayer();
		Location location1 = player.getLocation();
		// A hit means the mover is an asker. Otherwise the loop looks for the mover among the
		// asked players.
		Player player2 = rightclickrequests.get(player.getName());           
		if(player2 == null)
		{
			for(Map.Entry<String, Player> entry : rightclickrequests.entrySet())
			{   
				if(player.equals(entry.getValue()))
				{
					Player player4 = Bukkit.getServer().getPlayer(entry.getKey());
					
					Location location2 = player4.getLocation();
					
					// The world test comes first because Location.distance throws for locations in
					// different worlds, and the || stops there. With a distance of 10 and players
					// 12 blocks apart, the request is cancelled.
					if(!location1.getWorld().equals(location2.getWorld()) || (location1.distance(location2) > distance) || (location2.distance(location1) > distance))
					{
						player.sendMessage(ChatColor.RED + "Trade request cancelled, too far away");
						player4.sendMessage(ChatColor.RED + "Trade request cancelled, too far away");
						requestedlist.remove(player);
						requesterlist.remove(player4);
						timeoutcheck.remove(player);
						timeoutcheck.remove(player4);
						rightclickrequests.remove(entry.getKey());
						rightclickrequests.remove(player);					
						return;
					}
					
					// Only the first entry naming the mover is checked.
					break;
				}		   
			}
		}
		else
		{
			Location location2 = player2.getLocation();
			
			// Same cancel test for the mover as asker. The asked player leaves requestedlist and
			// the mover leaves requesterlist.
			if(!location1.getWorld().equals(location2.getWorld()) || (location2.distance(location1) > distance) || (location1.distance(location2) > distance))
			{
				player.sendMessage(ChatColor.RED + "Trade request cancelled, too far away");
				player2.sendMessage(ChatColor.RED + "Trade request cancelled, too far away");
				requestedlist.remove(player2);
				requesterlist.remove(player);
				timeoutcheck.remove(player);
				timeoutcheck.remove(player2);
				rightclickrequests.remove(player.getName());
				rightclickrequests.remove(player2);
				return;
			}
		}
	}
	
	@Override
	public Inventory getInventory()
	{
		// The InventoryHolder view returns the inv1 of the latest right-click.
		return inv1;
	}
	
	public Inventory getInventory2()
	{
		return inv2;
	}
}
