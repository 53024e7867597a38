// Stand-in for a Minecraft server (not rebuilt): loads the plug-in from plugin.yml, then lets players act from typed lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer extends Server
{
	public final Economy economy = new Economy();
	public final JavaPlugin plugin;
	private final Map<String, Map<String, Object>> permissions;

	@SuppressWarnings("unchecked")
	public StandInServer(boolean withEconomy) throws ReflectiveOperationException
	{
		Bukkit.setServer(this);
		Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		permissions = (Map<String, Map<String, Object>>) description.get("permissions");
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for(Map.Entry<String, Map<String, Object>> command : declared.entrySet())
		{
			commands.put(command.getKey(), new PluginCommand((String) command.getValue().get("usage")));
		}
		if(withEconomy) getServicesManager().register(Economy.class, economy);
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception
	{
		StandInServer server = new StandInServer(true);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null; )
		{
			try
			{
				server.run(line);
			}
			catch(RuntimeException e)
			{
				System.out.println("Cannot do \"" + line + "\": " + e);
			}
		}
	}

	/**
	 * Does one typed line, then lets one tick pass.
	 */
	public void run(String line)
	{
		String[] word = line.trim().split("\\s+");
		Player player = word.length > 1 ? getPlayer(word[1]) : null;
		switch(word[0])
		{
			case "join":
				player = new Player(word[1], new Location(word[2], Double.parseDouble(word[3]), Double.parseDouble(word[4]), Double.parseDouble(word[5])));
				for(Map.Entry<String, Map<String, Object>> node : permissions.entrySet())
				{
					// Only a plugin.yml default of true grants a node; Bukkit also has op and not
					// op defaults, which depend on operator status.
					player.permissions.put(node.getKey(), Boolean.TRUE.equals(node.getValue().get("default")));
				}
				players.put(word[1].toLowerCase(), player);
				break;
			case "perm":
				player.permissions.put(word[2], word.length < 4 || Boolean.parseBoolean(word[3]));
				break;
			case "mode":
				player.setGameMode(GameMode.valueOf(word[2].toUpperCase()));
				break;
			case "sneak":
				player.setSneaking(word[2].equals("on"));
				break;
			case "move":
				player.teleport(new Location(word.length > 5 ? word[5] : player.getLocation().getWorld(), Double.parseDouble(word[2]), Double.parseDouble(word[3]), Double.parseDouble(word[4])));
				getPluginManager().callEvent(new PlayerMoveEvent(player));
				break;
			case "interact":
				getPluginManager().callEvent(new PlayerInteractEntityEvent(player, getPlayer(word[2])));
				break;
			case "cmd":
				PluginCommand command = getPluginCommand(word[2]);
				if(!command.execute(player, word[2], Arrays.copyOfRange(word, 3, word.length))) player.sendMessage(command.getUsage());
				break;
			case "hold":
				player.setItemOnCursor(new ItemStack(Material.valueOf(word[2]), Integer.parseInt(word[3])));
				break;
			case "click":
				click(player, Integer.parseInt(word[2]), word[3]);
				break;
			case "close":
				player.closeInventory();
				break;
			case "wait":
				for(int tick = Integer.parseInt(word[1]); tick > 0; tick--) getScheduler().tick();
				break;
			case "money":
				economy.depositPlayer(word[1], Double.parseDouble(word[2]));
				break;
			case "show":
				InventoryView view = player.getOpenInventory();
				System.out.println("[" + player.getName() + "] " + (view == null ? "" : view.getTopInventory() + "; ") + player.getInventory() + "; balance " + economy.getBalance(word[1]));
				break;
			default:
				throw new IllegalArgumentException("unknown action " + word[0]);
		}
		// Time passes one tick per line plus the ticks of wait, where a real server ticks twenty
		// times a second.
		getScheduler().tick();
	}

	private void click(Player player, int rawSlot, String click)
	{
		InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), rawSlot, click);
		getPluginManager().callEvent(event);
		if(event.isCancelled()) return;
		Inventory clicked = rawSlot < event.getInventory().getSize() ? event.getInventory() : player.getInventory();
		// Left and right clicks alike swap the whole cursor stack with the slot, while in the game
		// a right click places one item or picks up half.
		ItemStack held = player.getItemOnCursor();
		player.setItemOnCursor(clicked.getItem(event.getSlot()));
		clicked.setItem(event.getSlot(), held);
	}
}
