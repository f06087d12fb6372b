// Stands in for the Bukkit API: only what MaceConfig calls.
package org.bukkit.enchantments;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.NamespacedKey;

// The mace's enchantments with their vanilla maximum levels, and a few that it does not take.
public class Enchantment {
    private static final List<Enchantment> ALL = new ArrayList<>();

    public static final Enchantment BANE_OF_ARTHROPODS = new Enchantment("bane_of_arthropods", 5);
    public static final Enchantment BREACH = new Enchantment("breach", 4);
    public static final Enchantment DENSITY = new Enchantment("density", 5);
    public static final Enchantment FIRE_ASPECT = new Enchantment("fire_aspect", 2);
    public static final Enchantment MENDING = new Enchantment("mending", 1);
    public static final Enchantment SMITE = new Enchantment("smite", 5);
    public static final Enchantment UNBREAKING = new Enchantment("unbreaking", 3);
    public static final Enchantment WIND_BURST = new Enchantment("wind_burst", 3);
    public static final Enchantment KNOCKBACK = new Enchantment("knockback", 2);
    public static final Enchantment LOOTING = new Enchantment("looting", 3);
    public static final Enchantment SHARPNESS = new Enchantment("sharpness", 5);

    private final NamespacedKey key;
    private final int maxLevel;

    private Enchantment(String key, int maxLevel) {
        this.key = NamespacedKey.minecraft(key);
        this.maxLevel = maxLevel;
        ALL.add(this);
    }

    public NamespacedKey getKey() {
        return key;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    /**
     * Gives only the eleven constants declared here, in declaration order; Bukkit lists every
     * registered enchantment.
     */
    public static Enchantment[] values() {
        return ALL.toArray(new Enchantment[0]);
    }
}
