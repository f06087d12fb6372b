// Stands in for the Bukkit API: only what MaceConfig calls.
package org.bukkit;

public record Location(World getWorld, double getX, double getY, double getZ) {
    public int getBlockX() {
        return (int) Math.floor(getX);
    }

    public int getBlockY() {
        return (int) Math.floor(getY);
    }

    public int getBlockZ() {
        return (int) Math.floor(getZ);
    }
}
