// Stand-in for Bukkit's Server: online players, commands and the server's managers.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server
{
	protected final Map<String, Player> players = new HashMap<>();
	protected final Map<String, PluginCommand> commands = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ServicesManager servicesManager = new ServicesManager();

	/**
	 * Matches exact names only, in any case; Bukkit's getPlayer also matches a name's beginning.
	 */
	public Player getPlayer(String name) { return players.get(name.toLowerCase()); }

	public PluginCommand getPluginCommand(String name) { return commands.get(name); }

	public PluginManager getPluginManager() { return pluginManager; }

	public BukkitScheduler getScheduler() { return scheduler; }

	public ServicesManager getServicesManager() { return servicesManager; }
}
