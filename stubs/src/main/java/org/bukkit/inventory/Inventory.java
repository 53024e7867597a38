// Stand-in for Bukkit's Inventory: titled slots; toString lists the filled ones.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory
{
	private final ItemStack[] items;
	private final String title;

	public Inventory(int size, String title)
	{
		this.items = new ItemStack[size];
		this.title = title;
	}

	public String getName() { return title; }

	public int getSize() { return items.length; }

	public ItemStack getItem(int slot) { return items[slot]; }

	public void setItem(int slot, ItemStack item) { items[slot] = item; }

	/**
	 * Stacks merge past their maximum size in this stub; Bukkit caps them and returns the rest.
	 */
	public HashMap<Integer, ItemStack> addItem(ItemStack... add)
	{
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for(int i = 0; i < add.length; i++)
		{
			int slot = 0;
			while(slot < items.length && items[slot] != null && !add[i].isSimilar(items[slot])) slot++;
			if(slot == items.length) left.put(i, add[i]);
			else if(items[slot] == null) items[slot] = add[i];
			else items[slot].setAmount(items[slot].getAmount() + add[i].getAmount());
		}
		return left;
	}

	@Override
	public String toString()
	{
		StringBuilder text = new StringBuilder(title);
		for(int slot = 0; slot < items.length; slot++)
		{
			if(items[slot] != null) text.append(' ').append(slot).append('=').append(items[slot]);
		}
		return text.toString();
	}
}
