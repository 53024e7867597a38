// Stand-in for Bukkit's JavaPlugin: config from the jar's config.yml, commands from plugin.yml.
package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin
{
	private FileConfiguration config;

	public Server getServer() { return Bukkit.getServer(); }

	public PluginCommand getCommand(String name) { return getServer().getPluginCommand(name); }

	public FileConfiguration getConfig()
	{
		// Reads only the jar resource; Bukkit loads the data folder's copy.
		if(config == null) config = new FileConfiguration(getClass().getClassLoader().getResourceAsStream("config.yml"));
		return config;
	}

	public void onEnable()
	{
	}
}
