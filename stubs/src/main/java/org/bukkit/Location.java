// Stand-in for Bukkit's Location, its world given by name.
package org.bukkit;

public class Location
{
	private final String world;
	private final double x, y, z;

	public Location(String world, double x, double y, double z)
	{
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Gives the world's name, where Bukkit's getWorld gives a World.
	 */
	public String getWorld() { return world; }

	public double distance(Location other)
	{
		if(!world.equals(other.world)) throw new IllegalArgumentException("Cannot measure distance between " + world + " and " + other.world);
		return Math.sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z));
	}
}
