// Stand-in for Bukkit's PluginManager: calls each listener's @EventHandler methods that take the event.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager
{
	private final List<Listener> listeners = new ArrayList<>();
	private final List<Method> handlers = new ArrayList<>();

	public void registerEvents(Listener listener, Plugin plugin)
	{
		// Only public methods are found, called in registration order, unlike Bukkit's priorities.
		for(Method method : listener.getClass().getMethods())
		{
			if(!method.isAnnotationPresent(EventHandler.class)) continue;
			listeners.add(listener);
			handlers.add(method);
		}
	}

	public void callEvent(Object event)
	{
		for(int i = 0; i < handlers.size(); i++)
		{
			if(!handlers.get(i).getParameterTypes()[0].isInstance(event)) continue;
			try
			{
				handlers.get(i).invoke(listeners.get(i), event);
			}
			catch(InvocationTargetException | IllegalAccessException e)
			{
				Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), e.getCause());
			}
		}
	}
}
