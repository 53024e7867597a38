// Stand-in for Bukkit's Player: messages are printed as "[name] text" without colour codes.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player extends HumanEntity implements CommandSender
{
	public final Map<String, Boolean> permissions = new HashMap<>();
	private final String name;
	private final Inventory inventory = new Inventory(36, "Inventory");
	private Location location;
	private GameMode gameMode = GameMode.SURVIVAL;
	private boolean sneaking;
	private ItemStack cursor;
	private InventoryView view;

	public Player(String name, Location location)
	{
		this.name = name;
		this.location = location;
	}

	public String getName() { return name; }

	public Location getLocation() { return location; }

	public void teleport(Location location) { this.location = location; }

	public GameMode getGameMode() { return gameMode; }

	public void setGameMode(GameMode gameMode) { this.gameMode = gameMode; }

	public boolean isSneaking() { return sneaking; }

	public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }

	public Inventory getInventory() { return inventory; }

	public ItemStack getItemOnCursor() { return cursor; }

	public void setItemOnCursor(ItemStack item) { cursor = item; }

	public InventoryView getOpenInventory() { return view; }

	/**
	 * Only nodes set true in the map pass; Bukkit also applies operator status and permission
	 * defaults.
	 */
	@Override
	public boolean hasPermission(String node) { return Boolean.TRUE.equals(permissions.get(node)); }

	@Override
	public void sendMessage(String message) { System.out.println("[" + name + "] " + ChatColor.stripColor(message)); }

	public InventoryView openInventory(Inventory top)
	{
		closeInventory();
		return view = new InventoryView(this, top);
	}

	public void closeInventory()
	{
		if(view == null) return;
		Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(view));
		view = null;
	}

	/**
	 * Does nothing in this stub; Bukkit resends the inventory to the client.
	 */
	public void updateInventory()
	{
	}
}
