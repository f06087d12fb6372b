// Stands in for the Bukkit API: only what MaceConfig calls.
package org.bukkit.event;

// Carries the cancelled flag that the events implementing Cancellable expose; the plugin manager
// reads it only for those.
public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
