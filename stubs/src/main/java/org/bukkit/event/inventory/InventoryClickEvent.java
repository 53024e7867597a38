// Stand-in for Bukkit's InventoryClickEvent: a left, right or shift click on a raw slot of the open view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent
{
	private final InventoryView view;
	private final int rawSlot;
	private final String click;
	private boolean cancelled;

	public InventoryClickEvent(InventoryView view, int rawSlot, String click)
	{
		this.view = view;
		this.rawSlot = rawSlot;
		this.click = click;
	}

	public HumanEntity getWhoClicked() { return view.getPlayer(); }

	public Inventory getInventory() { return view.getTopInventory(); }

	public int getRawSlot() { return rawSlot; }

	/**
	 * Bottom slots are only offset by the top size; Bukkit also remaps the player inventory's
	 * hotbar order.
	 */
	public int getSlot() { return rawSlot < getInventory().getSize() ? rawSlot : rawSlot - getInventory().getSize(); }

	public boolean isLeftClick() { return !click.equals("right"); }

	public boolean isRightClick() { return click.equals("right"); }

	public boolean isShiftClick() { return click.equals("shift"); }

	public boolean isCancelled() { return cancelled; }

	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
