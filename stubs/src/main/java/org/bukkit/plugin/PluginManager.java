// Stand-in for the Bukkit API: holds the registered listeners and hands each event to them.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

	private record Handler(Listener listener, Method method) {
	}

	private final List<Handler> handlers = new ArrayList<>();

	/** Registers each @EventHandler method of the listener that takes one event. */
	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are taken here; Bukkit also takes private handlers.
		for(Method method : listener.getClass().getMethods()) {
			if(method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(new Handler(listener, method));
			}
		}
	}

	/** Calls every registered handler whose parameter takes this event. */
	public void callEvent(Object event) {
		for(Handler handler : handlers) {
			if(handler.method().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method().invoke(handler.listener(), event);
				} catch(ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
