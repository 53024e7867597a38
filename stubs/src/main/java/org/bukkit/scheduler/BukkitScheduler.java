// Stand-in for Bukkit's BukkitScheduler: delayed tasks run as the server's ticks pass.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler
{
	private final List<Runnable> tasks = new ArrayList<>();
	private final List<Long> due = new ArrayList<>();
	private long tick;

	public void runTaskLater(Plugin plugin, Runnable task, long delay)
	{
		tasks.add(task);
		due.add(tick + delay);
	}

	public void tick()
	{
		tick++;
		for(int i = 0; i < tasks.size(); i++)
		{
			if(due.get(i) > tick) continue;
			due.remove(i);
			tasks.remove(i--).run();
		}
	}
}
