/*
 * Enforces the server's mace rules on players: a total crafting limit, a hit cooldown, and limits
 * on which enchantments a mace may carry and at what level. Each handler runs its body through
 * plugin.safe with the Feature it belongs to, and reads the current settings from plugin.values()
 * at each event. Crafting is checked twice. The preview turns the result into a barrier, and the
 * real craft is cancelled, because the recipe's own result is still a mace. Anvil previews that
 * exceed a level cap get a named barrier, and onInventoryClick recognises that barrier by its name
 * so it cannot be taken.
 */
package dev.pritero.maceconfig;

import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

final class MaceListener implements Listener {
    private final MaceConfigPlugin plugin;

    MaceListener(MaceConfigPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    void onPrepareCraft(PrepareItemCraftEvent event) {
        plugin.safe(Feature.LIMIT, () -> {
            ItemStack result = event.getInventory().getResult();
            if (!plugin.isMace(result)) {
                return;
            }
            // The barrier only changes what the player sees in the result slot. onCraft still
            // reads the recipe's result, which is a mace, and cancels the craft there.
            if (!plugin.tracker().canCreateMace()) {
                ItemStack barrier = new ItemStack(Material.BARRIER);
                ItemMeta meta = barrier.getItemMeta();
                meta.setDisplayName("" + ChatColor.RED + "All maces have been crafted");
                barrier.setItemMeta(meta);
                event.getInventory().setResult(barrier);
            }
        });
    }

    @EventHandler(ignoreCancelled = true)
    void onCraft(CraftItemEvent event) {
        plugin.safe(Feature.LIMIT, () -> {
            if (!plugin.isMace(event.getRecipe().getResult())) {
                return;
            }
            // Read before tagging, so the announcement and the final-limit check use the same
            // limit for this craft.
            int limit = plugin.values().maxCount;
            if (!plugin.tracker().canCreateMace()) {
                event.setCancelled(true);
                return;
            }
            if (event.getWhoClicked() instanceof Player player) {
                // Tags the item in the result slot and raises tracked-count in the data. Saving is
                // left to the caller, so it happens here right after.
                plugin.tracker().tagCraftedMace(event.getCurrentItem(), player);
                plugin.saveData();
            }
            if (event.getWhoClicked() instanceof Player player) {
                // A limit of zero or below means no cap, so the placeholder becomes "unlimited"
                // rather than "0".
                plugin.announce("mace-crafted", player, Map.of(
                        "count", Integer.toString(plugin.craftedCount()),
                        "limit", limit <= 0 ? "unlimited" : Integer.toString(limit)));
                // For example, with a limit of 3, the craft that brings craftedCount to 3 also
                // triggers the all-maces-crafted announcement.
                if (limit > 0 && plugin.craftedCount() >= limit) {
                    plugin.announce("all-maces-crafted", player);
                }
            }
        });
    }

    /**
     * The delayed task scans every online player, not just the one joining. It also persists the
     * data file.
     */
    @EventHandler
    void onJoin(PlayerJoinEvent event) {
        // Scan one second later so the joining player's inventory is loaded
        plugin.safe(Feature.TRACKING, () -> plugin.getServer().getScheduler().runTaskLater(
                plugin,
                () -> plugin.safe(Feature.TRACKING, () -> plugin.tracker().scanOnlinePlayers()),
                20L));
    }

    @EventHandler(ignoreCancelled = true)
    void onMaceDamage(EntityDamageByEntityEvent event) {
        plugin.safe(Feature.COOLDOWN, () -> {
            Entity damager = event.getDamager();
            if (!(damager instanceof Player player) || !plugin.isMace(player.getInventory().getItemInMainHand())) {
                return;
            }
            // Converts seconds to ticks at 20 per second, so 3 seconds gives 60 ticks. A setting
            // of zero or below turns the cooldown off.
            int cooldownTicks = plugin.values().cooldownSeconds * 20;
            if (cooldownTicks <= 0) {
                return;
            }
            // A blocked hit does not restart the cooldown; only a hit that goes through sets it.
            // The remaining ticks are floored to whole seconds with a minimum of 1: 15 ticks shows
            // 1 and 45 shows 2.
            if (player.hasCooldown(Material.MACE)) {
                event.setCancelled(true);
                plugin.announce("cooldown-blocked", player, Map.of(
                        "seconds", Integer.toString(Math.max(1, player.getCooldown(Material.MACE) / 20))));
                return;
            }
            player.setCooldown(Material.MACE, cooldownTicks);
        });
    }

    @EventHandler(ignoreCancelled = true)
    void onPrepareEnchant(PrepareItemEnchantEvent event) {
        plugin.safe(Feature.ENCHANTMENTS, () -> {
            if (!plugin.isMace(event.getItem())) {
                return;
            }
            // Cancelling here withholds the enchanting-table offers for a mace when enchanting is
            // disabled.
            if (!plugin.values().enchantable) {
                event.setCancelled(true);
            }
        });
    }

    @EventHandler(ignoreCancelled = true)
    void onEnchant(EnchantItemEvent event) {
        plugin.safe(Feature.ENCHANTMENTS, () -> {
            if (!plugin.isMace(event.getItem())) {
                return;
            }
            if (!plugin.values().enchantable) {
                event.setCancelled(true);
                plugin.announce("enchant-blocked", event.getEnchanter());
                return;
            }

            // Drops enchantments that are not whitelisted, then clamps the rest. For example, a
            // level 5 offer with a cap of 3 becomes level 3. If nothing survives, the enchant is
            // cancelled instead of applying nothing.
            event.getEnchantsToAdd().entrySet().removeIf(entry -> !isAllowed(entry.getKey()));
            event.getEnchantsToAdd().replaceAll((enchantment, level) -> Math.min(level, maxLevel(enchantment)));
            if (event.getEnchantsToAdd().isEmpty()) {
                event.setCancelled(true);
                plugin.announce("enchant-blocked", event.getEnchanter());
            }
        });
    }

    @EventHandler
    void onPrepareAnvil(PrepareAnvilEvent event) {
        plugin.safe(Feature.ENCHANTMENTS, () -> {
            ItemStack first = event.getInventory().getItem(0);
            ItemStack second = event.getInventory().getItem(1);
            ItemStack result = event.getResult();
            // Applies when any of the two inputs or the result is a mace.
            if (!plugin.isMace(first) && !plugin.isMace(second) && !plugin.isMace(result)) {
                return;
            }

            // Only the result and the second input are checked for over-level enchantments, and
            // the result is checked first. The barrier's lore reports the first offending
            // enchantment found.
            OverLevelEnchant overLevel = overLevelEnchant(result);
            if (overLevel == null) {
                overLevel = overLevelEnchant(second);
            }
            if (overLevel != null) {
                event.setResult(levelTooHighBarrier(overLevel));
                return;
            }

            // With enchanting disabled, every anvil result involving a mace is cleared, not only
            // those that add enchantments.
            if (!plugin.values().enchantable || containsBlockedEnchant(result) || containsBlockedEnchant(second)) {
                event.setResult(null);
            }
        });
    }

    @EventHandler
    void onInventoryClick(InventoryClickEvent event) {
        plugin.safe(Feature.ENCHANTMENTS, () -> {
            // Raw slot 2 is the anvil's result slot
            if (event.getInventory().getType() == InventoryType.ANVIL && event.getRawSlot() == 2) {
                // The barrier is matched only by its stripped display name. That text must stay
                // equal to the one set in levelTooHighBarrier.
                if (isLevelBarrier(event.getCurrentItem())) {
                    event.setCancelled(true);
                }
            }
        });
    }

    /**
     * Null stacks and stacks without meta count as having nothing blocked.
     */
    private boolean containsBlockedEnchant(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        ItemMeta meta = stack.getItemMeta();
        if (meta == null) {
            return false;
        }
        for (Enchantment enchantment : meta.getEnchants().keySet()) {
            if (!isAllowed(enchantment)) {
                return true;
            }
        }
        return false;
    }

    private boolean isAllowed(Enchantment enchantment) {
        // Compares only the key's path without its namespace, for example "density" for
        // minecraft:density. Whitelist entries must be written that way.
        return plugin.values().whitelistedEnchants.contains(enchantment.getKey().getKey());
    }

    /**
     * Returns the first enchantment above its cap, in the order the meta's map is iterated.
     * Returns null if none is above its cap, or if the stack or its meta is missing.
     */
    private OverLevelEnchant overLevelEnchant(ItemStack stack) {
        if (stack == null) {
            return null;
        }
        ItemMeta meta = stack.getItemMeta();
        if (meta == null) {
            return null;
        }
        for (Map.Entry<Enchantment, Integer> entry : meta.getEnchants().entrySet()) {
            if (entry.getValue() > maxLevel(entry.getKey())) {
                return new OverLevelEnchant(
                        entry.getKey().getKey().getKey(),
                        entry.getValue(),
                        maxLevel(entry.getKey()));
            }
        }
        return null;
    }

    private int maxLevel(Enchantment enchantment) {
        // A level set in the config overrides the enchantment's own maximum. Enchantments not
        // listed there fall back to the game's maximum.
        return plugin.values().enchantMaxLevels.getOrDefault(
                enchantment.getKey().getKey(),
                enchantment.getMaxLevel());
    }

    private ItemStack levelTooHighBarrier(OverLevelEnchant enchant) {
        ItemStack barrier = new ItemStack(Material.BARRIER);
        ItemMeta meta = barrier.getItemMeta();
        meta.setDisplayName("" + ChatColor.RED + "Level too high!");
        // The lore names the enchantment by its key path and shows both the current level and the
        // cap.
        meta.setLore(List.of(
                "" + ChatColor.GRAY + "Current " + enchant.name() + " level is " + enchant.currentLevel() + ".",
                "" + ChatColor.GRAY + "Maximum allowed level is " + enchant.maxLevel() + "."));
        barrier.setItemMeta(meta);
        return barrier;
    }

    private boolean isLevelBarrier(ItemStack item) {
        if (item == null || item.getType() != Material.BARRIER || !item.hasItemMeta()) {
            return false;
        }
        ItemMeta meta = item.getItemMeta();
        return meta.hasDisplayName() && ChatColor.stripColor(meta.getDisplayName()).equals("Level too high!");
    }

    private record OverLevelEnchant(String name, int currentLevel, int maxLevel) {
    }
}
