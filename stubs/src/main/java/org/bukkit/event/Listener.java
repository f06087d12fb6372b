// Stands in for the Bukkit API: only what MaceConfig calls.
package org.bukkit.event;

public interface Listener {
}
