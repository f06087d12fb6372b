// Stands in for the Bukkit API: only what MaceConfig calls.
package org.bukkit;

public enum Material {
    AIR,
    BARRIER,
    GRAY_DYE,
    LIME_DYE,
    MACE,
    PAPER,
    SHULKER_BOX
}
