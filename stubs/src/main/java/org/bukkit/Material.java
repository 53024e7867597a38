// Stand-in for Bukkit's Material: the few used.
package org.bukkit;

public enum Material
{
	DIAMOND, IRON_INGOT, GOLD_NUGGET, GOLD_INGOT, GOLD_BLOCK, EMERALD_BLOCK, REDSTONE_BLOCK, GLASS_PANE
}
