// Part of the stand-in for the Paper server: hands each event to the @EventHandler methods that take it,
// in the order their listeners were registered.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private record Handler(Listener listener, Method method, Plugin plugin) {
    }

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method, plugin));
            }
        }
    }

    /** A handler's fault is printed and the next handler still hears the event. */
    public void callEvent(Event event) {
        for (Handler handler : List.copyOf(handlers)) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (InvocationTargetException e) {
                    Bukkit.getServer().error("Could not pass event " + event.getClass().getSimpleName() + " to "
                            + handler.plugin.getName(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public void unregister(Listener listener) {
        handlers.removeIf(handler -> handler.listener == listener);
    }

    public void unregister(Plugin plugin) {
        handlers.removeIf(handler -> handler.plugin == plugin);
    }
}
