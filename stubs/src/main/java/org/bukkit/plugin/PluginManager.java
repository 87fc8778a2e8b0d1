/*
 * Calls registered listeners' handler methods in registration order.
 */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Stand-in for the Bukkit API: the loaded plug-ins by name, and the listeners' @EventHandler
 * methods, each called once for every time its listener was registered.
 */
public class PluginManager{
	private final HashMap<String, Plugin> plugins = new HashMap<String, Plugin>();
	private final ArrayList<Object[]> handlers = new ArrayList<Object[]>();
	
	public Plugin getPlugin(String name){
		return plugins.get(name);
	}
	
	public void addPlugin(String name, Plugin plugin){
		plugins.put(name, plugin);
	}
	
	public void registerEvents(Listener listener, Plugin plugin){
		// Scans public methods only; Bukkit also takes the class's non-public handlers.
		for(Method m : listener.getClass().getMethods()){
			if(m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes().length == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0])){
				handlers.add(new Object[]{listener, m, plugin});
			}
		}
	}
	
	/**
	 * Drops every listener the plug-in registered; HandlerList.unregisterAll calls it.
	 */
	public void unregisterEvents(Plugin plugin){
		for(Object[] handler : new ArrayList<Object[]>(handlers)){
			if(handler[2] == plugin){
				handlers.remove(handler);
			}
		}
	}
	
	public void callEvent(Event event){
		// Ignores priority and ignoreCancelled, which Bukkit honours.
		for(Object[] handler : new ArrayList<Object[]>(handlers)){
			Method m = (Method) handler[1];
			if(m.getParameterTypes()[0].isInstance(event)){
				try{
					m.invoke(handler[0], event);
				}
				catch(InvocationTargetException ex){
					System.out.println("[Server] Could not pass "+event.getClass().getSimpleName()+" to "+m.getName()+": "+ex.getCause());
				}
				catch(IllegalAccessException ex){
					throw new IllegalStateException(ex);
				}
			}
		}
	}
}
