// Stand-in for Bukkit's FileConfiguration: flat keys read by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration
{
	private final Map<String, Object> values;

	public FileConfiguration(InputStream yaml) { values = new Yaml().load(yaml); }

	/**
	 * A missing key throws NullPointerException in this stub, where Bukkit returns 0.
	 */
	public int getInt(String path) { return ((Number) values.get(path)).intValue(); }

	public double getDouble(String path) { return ((Number) values.get(path)).doubleValue(); }

	public boolean getBoolean(String path) { return (Boolean) values.get(path); }

	@SuppressWarnings("unchecked")
	public List<String> getStringList(String path) { return (List<String>) values.get(path); }
}
