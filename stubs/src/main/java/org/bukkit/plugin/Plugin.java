// Stands in for the Bukkit API: only what MaceConfig calls.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
