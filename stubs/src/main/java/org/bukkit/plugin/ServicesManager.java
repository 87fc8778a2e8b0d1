package org.bukkit.plugin;

import java.util.HashMap;

/**
 * Stand-in for the Bukkit API: one provider registered for each service type.
 */
public class ServicesManager{
	private final HashMap<Class<?>, Object> providers = new HashMap<Class<?>, Object>();
	
	public <T> void register(Class<T> service, T provider){
		providers.put(service, provider);
	}
	
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service){
		return providers.containsKey(service) ? new RegisteredServiceProvider<T>(service.cast(providers.get(service))) : null;
	}
}
