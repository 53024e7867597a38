/*
 * Builds the items placed in the trade window, each a fresh one-item stack named and given lore by
 * named. getMoney picks the amount and gold material for its button.
 */
package ma.madcraft.plugins.quicktrade;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The named items of the trade window: accept and cancel buttons, dividers and money buttons.
 */
public class TradeItemStack
{
	private QuickTrade plugin;
	
	public TradeItemStack(QuickTrade plugin)
	{
		this.plugin = plugin;
	}
	
	public ItemStack getAccept()
	{
		return named(Material.EMERALD_BLOCK, ChatColor.GREEN + "Accept trade");
	}
	
	public ItemStack getCancel()
	{
		return named(Material.REDSTONE_BLOCK, ChatColor.RED + "Cancel trade");
	}
	
	public ItemStack getDivider()
	{
		return named(Material.GLASS_PANE, " ");
	}
	
	/**
	 * The money button 1, 2 or 3, with the step of getEco1, getEco2 or getEco3.
	 */
	public ItemStack getMoney(int button)
	{
		// Anything but 1 or 2 falls to the third button's step and gold block.
		double step = button == 1 ? plugin.getEco1() : button == 2 ? plugin.getEco2() : plugin.getEco3();
		Material type = button == 1 ? Material.GOLD_NUGGET : button == 2 ? Material.GOLD_INGOT : Material.GOLD_BLOCK;
		// The step prints as a double, so a step of 100 reads $100.0.
		return named(type, ChatColor.GOLD + "$" + step, ChatColor.GRAY + "Left click adds $" + step, ChatColor.GRAY + "Right click takes $" + step + " back");
	}
	
	private ItemStack named(Material type, String name, String... lore)
	{
		ItemStack item = new ItemStack(type, 1);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		// With no lore arguments the lore is an empty list, as for accept, cancel and the divider.
		meta.setLore(Arrays.asList(lore));
		item.setItemMeta(meta);
		return item;
	}
}
