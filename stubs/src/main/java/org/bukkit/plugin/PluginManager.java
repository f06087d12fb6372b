// Stands in for the Bukkit API: only what MaceConfig calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final List<Handler> handlers = new ArrayList<>();

    // Takes every @EventHandler method, of any access, with the event type it declares.
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) {
                method.setAccessible(true);
                // Priority is ignored; handlers run in registration order.
                handlers.add(new Handler(listener, method, annotation.ignoreCancelled()));
            }
        }
    }

    // As on the server, a handler gets only events of the exact class it declares.
    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0] != event.getClass()
                    || handler.ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (IllegalAccessException | InvocationTargetException ex) {
                // Bukkit logs a failing handler and continues; this throws.
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), ex);
            }
        }
    }

    private record Handler(Listener listener, Method method, boolean ignoreCancelled) {
    }
}
