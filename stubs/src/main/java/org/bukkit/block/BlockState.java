// Stands in for the Bukkit API: only what MaceConfig calls.
package org.bukkit.block;

public abstract class BlockState {
    // A state with its own contents, as the server hands one out of an item.
    public abstract BlockState copy();
}
