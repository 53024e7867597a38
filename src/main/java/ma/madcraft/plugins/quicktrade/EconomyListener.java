/*
 * Lets two players in an open QuickTrade window stage money from the hooked economy. Clicks in the
 * top inventory are matched to three money slots near its bottom, and the partner is found through
 * the shared trades map. Three handlers then add their configured amount on a left-click or take
 * it back on a right-click, and the running total for each player is kept in the static money map.
 * economyAccept later moves those staged totals between the two accounts and clears them. Staging
 * never touches an account; it only reads the balance.
 */
package ma.madcraft.plugins.quicktrade;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class EconomyListener implements Listener
{
	
	/**
	 * Amount each player has staged in the current trade. A missing entry means nothing staged.
	 * Entries leave the map in economyAccept or when the trade is cancelled; unstaging down to
	 * exactly 0 keeps a 0.0 entry.
	 */
	public static Map<Player, Double> money = new HashMap<Player, Double>();
	
	private QuickTrade plugin;
	/**
	 * Same map object as TradeCommand.trades. The key is one partner's name and the value is the
	 * other player, so a lookup by name finds the partner only from the key side; the value side
	 * needs a scan.
	 */
	public Map<String, Player> trades = TradeCommand.trades;
		
	/**
	 * Registers itself with the plugin manager on construction, so clicks reach it as soon as an
	 * instance exists.
	 */
	public EconomyListener(QuickTrade plugin)
	{
		this.plugin = plugin;	    
		this.plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler
	public void onEconomyClick(InventoryClickEvent event)
	{
		Player player = (Player) event.getWhoClicked();
		
		// With no economy hooked, every click is ignored and nothing is ever staged.
		if(plugin.economy != null)
		{
			// Only clicks in the top window titled "QuickTrade" go on. Raw slots at or above the
			// top size belong to the clicker's own inventory, so those clicks pass through
			// uncancelled. Past this check getSlot equals the raw slot.
			if(!(event.getInventory().getName().equals("QuickTrade")) || event.getRawSlot() >= event.getInventory().getSize()) return;
			
			// A hit means the clicker's name is a key; otherwise the clicker may be a value, which
			// the helper searches for.
			Player player2 = trades.get(player.getName());
			
			if(player2 == null)
			{
				getSecondPlayerOnEconomyClick(event);
			}
			else
			{
				// The three money slots are size-6, size-5 and size-4: size 27 gives 21, 22, 23
				// and size 54 gives 48, 49, 50. Any other size, or any other slot, does nothing
				// and leaves the click uncancelled.
				switch(plugin.getSize())
				{
					case 18:
						if(event.getSlot() == 12)
						{
							onEco1Click(event, player, player2);
						}
						else if(event.getSlot() == 13)
						{
							onEco2Click(event, player, player2);
						}
						else if(event.getSlot() == 14)
						{
							onEco3Click(event, player, player2);
						}				
						break;
					case 27:
						if(event.getSlot() == 21)
						{
							onEco1Click(event, player, player2);
						}
						else if(event.getSlot() == 22)
						{
							onEco2Click(event, player, player2);
						}
						else if(event.getSlot() == 23)
						{
							onEco3Click(event, player, player2);
						}		
						break;
					case 36:
						if(event.getSlot() == 30)
						{
							onEco1Click(event, player, player2);
						}
						else if(event.getSlot() == 31)
						{
							onEco2Click(event, player, player2);
						}
						else if(event.getSlot() == 32)
						{
							onEco3Click(event, player, player2);
						}
						break;
					case 45:
						if(event.getSlot() == 39)
						{
							onEco1Click(event, player, player2);
						}
						else if(event.getSlot() == 40)
						{
							onEco2Click(event, player, player2);
						}
						else if(event.getSlot() == 41)
						{
							onEco3Click(event, player, player2);
						}
						break;
					case 54:
						if(event.getSlot() == 48)
						{
							onEco1Click(event, player, player2);
						}
						else if(event.getSlot() == 49)
						{
							onEco2Click(event, player, player2);
						}
						else if(event.getSlot() == 50)
						{
							onEco3Click(event, player, player2);
						}				
						break;
				}
			}
		}
	}
	
	/**
	 * Handles a clicker who appears as a value in trades. The partner is resolved from the
	 * matching key's name through getPlayer, and then the same slot table as onEconomyClick is
	 * applied. If the clicker is in no trade, the click is left alone.
	 */
	public void getSecondPlayerOnEconomyClick(InventoryClickEvent event)
	{
		Player player = (Player) event.getWhoClicked();
		
		for(Map.Entry<String, Player> entry : trades.entrySet())
		{   
			if(player.equals(entry.getValue()))
			{
				Player player2 = Bukkit.getServer().getPlayer(entry.getKey());
				
				switch(plugin.getSize())
				{
					case 18:
						if(event.getSlot() == 12)
						{
							onEco1Click(event, player, player2);
						}
						else if(event.getSlot() == 13)
						{
							onEco2Click(event, player, player2);
						}
						else if(event.getSlot() == 14)
						{
							onEco3Click(event, player, player2);
						}				
						break;
					case 27:
						if(event.getSlot() == 21)
						{
							onEco1Click(event, player, player2);
						}
						else if(event.getSlot() == 22)
						{
							onEco2Click(event, player, player2);
						}
						else if(event.getSlot() == 23)
						{
							onEco3Click(event, player, player2);
						}		
						break;
					case 36:
						if(event.getSlot() == 30)
						{
							onEco1Click(event, player, player2);
						}
						else if(event.getSlot() == 31)
						{
							onEco2Click(event, player, player2);
						}
						else if(event.getSlot() == 32)
						{
							onEco3Click(event, player, player2);
						}
						break;
					case 45:
						if(event.getSlot() == 39)
						{
							onEco1Click(event, player, player2);
						}
						else if(event.getSlot() == 40)
						{
							onEco2Click(event, player, player2);
						}
						else if(event.getSlot() == 41)
						{
							onEco3Click(event, player, player2);
						}
						break;
					case 54:
						if(event.getSlot() == 48)
						{
							onEco1Click(event, player, player2);
						}
						else if(event.getSlot() == 49)
						{
							onEco2Click(event, player, player2);
						}
						else if(event.getSlot() == 50)
						{
							onEco3Click(event, player, player2);
						}				
						break;
				}
				// Stops at the first entry whose value is the clicker, so only one partner is
				// used.
				break;
			}
		}
	}
	
	/**
	 * Settles staged money. Each side's amount is withdrawn from its owner and, if that succeeds,
	 * deposited to the partner, then its entry is removed, so a repeated call transfers nothing.
	 * Both sides are moved in full, not netted: p1 50, p2 20 leaves p1 at -50+20 and p2 at -20+50.
	 */
	public void economyAccept(Player p1, Player p2)
	{
		if(plugin.economy != null)
		{
			// Branches on which sides have an entry; with neither, nothing moves. A 0.0 entry
			// counts as present and moves $0.
			if((money.get(p1) == null) && (money.get(p2) != null))
			{
				double p2money = money.get(p2);   		   
		    	
				if(plugin.economy.withdrawPlayer(p2.getName(), p2money).transactionSuccess())
				{
					plugin.economy.depositPlayer(p1.getName(), p2money);
				}
				
				// Removed whether or not the withdrawal succeeded, so a failed withdrawal drops
				// the staged amount without any transfer.
				money.remove(p2);
			}	
			else if((money.get(p2) == null) && (money.get(p1) != null))
			{
				double p1money = money.get(p1);   		   
		    	
				if(plugin.economy.withdrawPlayer(p1.getName(), p1money).transactionSuccess())
				{
					plugin.economy.depositPlayer(p2.getName(), p1money);
				}
				
				money.remove(p1);
			}	
			else if((money.get(p2) != null) && (money.get(p1) != null))
			{
				double p2money = money.get(p2);  
				double p1money = money.get(p1); 
				
				// p1 is settled before p2, so p2's withdrawal is checked against p2's balance
				// after p1's amount has been deposited.
				if(plugin.economy.withdrawPlayer(p1.getName(), p1money).transactionSuccess())
				{
					plugin.economy.depositPlayer(p2.getName(), p1money);
				}
				
				if(plugin.economy.withdrawPlayer(p2.getName(), p2money).transactionSuccess())
				{
					plugin.economy.depositPlayer(p1.getName(), p2money);
				}
				
				money.remove(p1);
				money.remove(p2);
			}	
		}
	}
	
	/**
	 * Handles the first money slot for clicker p1 and partner p2, with the step amount from
	 * getEco1. Left adds and right removes; other click types do nothing beyond the cancel.
	 */
	public void onEco1Click(InventoryClickEvent event, Player p1, Player p2)
	{
		// Cancelled first, so the item shown in the money slot can never be picked up.
		event.setCancelled(true);
		double eco1op = plugin.getEco1();
		if(event.isLeftClick())
		{
			   //check if p1 has enough money
			   double amountOfMoneyp1 = plugin.economy.getBalance(p1.getName());
			   // This alone decides the first stake. A later stake also passes the check below.
			   if(amountOfMoneyp1 >= eco1op)
			   {
				   if(money.get(p1) != null)
				   {
					   double moneyInTrade = money.get(p1);
					   double moneyDiff = amountOfMoneyp1 - moneyInTrade;
					   // Counts what is already staged against the balance. Balance 100, staged
					   // 80, step 25 gives 20, so it is refused; staged 70 gives 30, so it is
					   // accepted with a total of 95.
					   if(moneyDiff >= eco1op)
					   {
						   moneyInTrade = moneyInTrade + eco1op;
						   // Only the map changes; no money is withdrawn until economyAccept, so
						   // the balance may have fallen by then.
						   money.put(p1, moneyInTrade);
						   
						   p1.sendMessage(ChatColor.GREEN + "You have added " + ChatColor.AQUA + "$" + eco1op + ChatColor.GREEN + " to the trade. $" + moneyInTrade + " in total");														   				   
							  
						   p2.sendMessage(ChatColor.GREEN + WordUtils.capitalize(p1.getName()) + " has added "+ "$" + eco1op + ChatColor.GREEN + " to the trade. $" + moneyInTrade + " in total");					   
					   }
					   else
					   {
						   p1.sendMessage(ChatColor.RED + "You do not have enough money");							   
					   }
				   }
				   else
				   {
					   // The first stake creates the entry with exactly one step.
					   money.put(p1, eco1op);
					   
					   p1.sendMessage(ChatColor.GREEN + "You have added " + ChatColor.AQUA + "$" + eco1op + ChatColor.GREEN + " to the trade. $" + eco1op + " in total"); 
						  
					   p2.sendMessage(ChatColor.GREEN + WordUtils.capitalize(p1.getName()) + " has added "+ "$" + eco1op + ChatColor.GREEN + " to the trade. $" + eco1op + " in total");	   
				   }
										   
			   }
			   else
			   {
				   p1.sendMessage(ChatColor.RED + "You do not have enough money");					   
			   }		
		}
		else if(event.isRightClick())
		{
			// Without an entry there is nothing to take back.
			if(money.get(p1) == null)
			{
				p1.sendMessage(ChatColor.RED + "No money in trade");
			}
			else
			{							   
				double moneyInTrade = money.get(p1);					   
				moneyInTrade = moneyInTrade - eco1op;
					   
				// Staged 10, step 25 gives -15, so the request is refused and the total stays at
				// 10.
				if(moneyInTrade < 0)
				{
					p1.sendMessage(ChatColor.RED + "Not enough money in trade");
				}
				else
				{
					money.put(p1, moneyInTrade);
						   
					p1.sendMessage(ChatColor.GREEN + "$" + eco1op + " has been removed from the trade. $" + moneyInTrade + " in total"); 
						  
					p2.sendMessage(ChatColor.GREEN + WordUtils.capitalize(p1.getName()) + " has removed "+ "$" + eco1op + ChatColor.GREEN + " from the trade. $" + moneyInTrade + " in total");							
				}
			}
		}			
	}	
	
	/**
	 * Same steps as onEco1Click, using the step amount from getEco2.
	 */
	public void onEco2Click(InventoryClickEvent event, Player p1, Player p2)
	{
		event.setCancelled(true);
		double eco2op = plugin.getEco2();
		if(event.isLeftClick())
		{
			   //check if p1 has enough money
			   double amountOfMoneyp1 = plugin.economy.getBalance(p1.getName());
			   if(amountOfMoneyp1 >= eco2op)
			   {
				   if(money.get(p1) != null)
				   {
					   double moneyInTrade = money.get(p1);
					   double moneyDiff = amountOfMoneyp1 - moneyInTrade;
					   // Balance 50, staged 40, step 20 gives 10, which is below 20, so the
					   // request is refused.
					   if(moneyDiff >= eco2op)
					   {
						   moneyInTrade = moneyInTrade + eco2op;
						   money.put(p1, moneyInTrade);
						   
						   p1.sendMessage(ChatColor.GREEN + "You have added " + ChatColor.AQUA + "$" + eco2op + ChatColor.GREEN + " to the trade. $" + moneyInTrade + " in total");														   				   
							  
						   p2.sendMessage(ChatColor.GREEN + WordUtils.capitalize(p1.getName()) + " has added "+ "$" + eco2op + ChatColor.GREEN + " to the trade. $" + moneyInTrade + " in total");					   
					   }
					   else
					   {
						   p1.sendMessage(ChatColor.RED + "You do not have enough money");							   
					   }
				   }
				   else
				   {
					   money.put(p1, eco2op);
					   
					   p1.sendMessage(ChatColor.GREEN + "You have added " + ChatColor.AQUA + "$" + eco2op + ChatColor.GREEN + " to the trade. $" + eco2op + " in total"); 
						  
					   p2.sendMessage(ChatColor.GREEN + WordUtils.capitalize(p1.getName()) + " has added "+ "$" + eco2op + ChatColor.GREEN + " to the trade. $" + eco2op + " in total");	   
				   }
										   
			   }
			   else
			   {
				   p1.sendMessage(ChatColor.RED + "You do not have enough money");					   
			   }		
		}
		else if(event.isRightClick())
		{
			if(money.get(p1) == null)
			{
				p1.sendMessage(ChatColor.RED + "No money in trade");
			}
			else
			{							   
				double moneyInTrade = money.get(p1);					   
				// One step is taken off the total. Staged 30, step 20 leaves 10.
				moneyInTrade = moneyInTrade - eco2op;
					   
				if(moneyInTrade < 0)
				{
					p1.sendMessage(ChatColor.RED + "Not enough money in trade");
				}
				else
				{
					money.put(p1, moneyInTrade);
						   
					p1.sendMessage(ChatColor.GREEN + "$" + eco2op + " has been removed from the trade. $" + moneyInTrade + " in total"); 
						  
					p2.sendMessage(ChatColor.GREEN + WordUtils.capitalize(p1.getName()) + " has removed "+ "$" + eco2op + ChatColor.GREEN + " from the trade. $" + moneyInTrade + " in total");							
				}
			}
		}
	}	
	
	/**
	 * Same steps as onEco1Click, using the step amount from getEco3.
	 */
	public void onEco3Click(InventoryClickEvent event, Player p1, Player p2)
	{		
		event.setCancelled(true);
		double eco3op = plugin.getEco3();
		if(event.isLeftClick())
		{
			   //check if p1 has enough money
			   double amountOfMoneyp1 = plugin.economy.getBalance(p1.getName());
			   if(amountOfMoneyp1 >= eco3op)
			   {
				   if(money.get(p1) != null)
				   {
					   double moneyInTrade = money.get(p1);
					   double moneyDiff = amountOfMoneyp1 - moneyInTrade;
					   // The room left is the balance minus what is already staged, and it must
					   // cover the step.
					   if(moneyDiff >= eco3op)
					   {
						   moneyInTrade = moneyInTrade + eco3op;
						   money.put(p1, moneyInTrade);
						   
						   p1.sendMessage(ChatColor.GREEN + "You have added " + ChatColor.AQUA + "$" + eco3op + ChatColor.GREEN + " to the trade. $" + moneyInTrade + " in total");														   				   
							  
						   p2.sendMessage(ChatColor.GREEN + WordUtils.capitalize(p1.getName()) + " has added "+ "$" + eco3op + ChatColor.GREEN + " to the trade. $" + moneyInTrade + " in total");					   
					   }
					   else
					   {
						   p1.sendMessage(ChatColor.RED + "You do not have enough money");							   
					   }
				   }
				   else
				   {
					   money.put(p1, eco3op);
					   
					   p1.sendMessage(ChatColor.GREEN + "You have added " + ChatColor.AQUA + "$" + eco3op + ChatColor.GREEN + " to the trade. $" + eco3op + " in total"); 
						  
					   p2.sendMessage(ChatColor.GREEN + WordUtils.capitalize(p1.getName()) + " has added "+ "$" + eco3op + ChatColor.GREEN + " to the trade. $" + eco3op + " in total");	   
				   }
										   
			   }
			   else
			   {
				   p1.sendMessage(ChatColor.RED + "You do not have enough money");					   
			   }		
		}
		else if(event.isRightClick())
		{
			if(money.get(p1) == null)
			{
				p1.sendMessage(ChatColor.RED + "No money in trade");
			}
			else
			{							   
				double moneyInTrade = money.get(p1);					   
				// A result below zero is refused and leaves the total as it was.
				moneyInTrade = moneyInTrade - eco3op;
					   
				if(moneyInTrade < 0)
				{
					p1.sendMessage(ChatColor.RED + "Not enough money in trade");
				}
				else
				{
					money.put(p1, moneyInTrade);
						   
					p1.sendMessage(ChatColor.GREEN + "$" + eco3op + " has been removed from the trade. $" + moneyInTrade + " in total"); 
						  
					p2.sendMessage(ChatColor.GREEN + WordUtils.capitalize(p1.getName()) + " has removed "+ "$" + eco3op + ChatColor.GREEN + " from the trade. $" + moneyInTrade + " in total");							
				}
			}
		}
	}
}
