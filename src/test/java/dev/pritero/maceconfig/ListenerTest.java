/*
 * Fires hit, enchanting-table and anvil events for maces and checks how the plugin cancels or
 * reshapes them. It covers the hit cooldown, the enchant whitelist, per-enchant level caps and the
 * enchantable switch. The helpers build each event with Alex as the actor and return it after
 * dispatch, so a test can read whether it was cancelled.
 */
package dev.pritero.maceconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ListenerTest extends ServerTest {
    @Test
    void maceHitStartsCooldownThatBlocksHits() {
        // The cooldown is 3 seconds and the first hit starts it. After 10 ticks, 2.5 seconds are
        // left and the message shows 2. After 60 ticks in all, it has run out.
        run("/maceconfig set cooldown 3");
        player.getInventory().setItemInMainHand(mace());
        Player target = server.join("Bo");

        assertFalse(hit(target).isCancelled());
        server.tick(10);
        assertTrue(hit(target).isCancelled());
        assertEquals("§cYour mace is on cooldown for 2 more seconds.", lastMessage());
        server.tick(50);
        assertFalse(hit(target).isCancelled());

        // With a cooldown of 0, no hit is blocked, even two in the same tick.
        run("/maceconfig set cooldown 0");
        assertFalse(hit(target).isCancelled());
        assertFalse(hit(target).isCancelled());
    }

    @Test
    void enchantingTableKeepsWhitelistAndCaps() {
        // density is capped at 3, so its offer of 5 is lowered. sharpness is not whitelisted and
        // is removed. breach at 2 is kept.
        run("/maceconfig enchantlevel density 3");
        Map<Enchantment, Integer> offer = new HashMap<>(Map.of(Enchantment.DENSITY, 5, Enchantment.SHARPNESS, 4, Enchantment.BREACH, 2));
        assertFalse(enchant(offer).isCancelled());
        // The map passed in is changed in place, which is why it is built as a mutable HashMap.
        assertEquals(Map.of(Enchantment.DENSITY, 3, Enchantment.BREACH, 2), offer);

        player.messages.clear();
        // When no offered enchant is whitelisted, the whole enchant is cancelled with a message.
        assertTrue(enchant(new HashMap<>(Map.of(Enchantment.SHARPNESS, 1))).isCancelled());
        assertEquals(List.of("§cThis mace cannot be enchanted."), player.messages);

        // With enchantable off, even the table preview and a whitelisted enchant are blocked.
        run("/maceconfig toggle enchantable");
        PrepareItemEnchantEvent prepare = new PrepareItemEnchantEvent(player, mace());
        call(prepare);
        assertTrue(prepare.isCancelled());
        assertTrue(enchant(new HashMap<>(Map.of(Enchantment.DENSITY, 1))).isCancelled());
    }

    @Test
    void anvilShowsLevelBarrierThatCannotBeTaken() {
        // The result carries density 6 while the default cap is 5, so the result slot shows a
        // barrier that names both levels.
        Inventory anvil = anvil(mace(Enchantment.DENSITY, 6), mace(Enchantment.BREACH, 9));
        ItemStack barrier = anvil.getItem(2);
        assertEquals(Material.BARRIER, barrier.getType());
        assertEquals("§cLevel too high!", barrier.getItemMeta().getDisplayName());
        assertEquals(List.of("§7Current density level is 6.", "§7Maximum allowed level is 5."), barrier.getItemMeta().getLore());
        // Taking the barrier out of result slot 2 is cancelled.
        InventoryClickEvent take = new InventoryClickEvent(player, anvil, 2, false);
        call(take);
        assertTrue(take.isCancelled());

        // The result is plain but the second item carries breach 9, and the barrier names breach,
        // so the second item's levels are checked too.
        assertEquals("§7Current breach level is 9.", anvil(mace(), mace(Enchantment.BREACH, 9)).getItem(2).getItemMeta().getLore().get(0));
    }

    @Test
    void anvilClearsBlockedOrUnenchantableResult() {
        // A result with an enchant that is not whitelisted is cleared to nothing, while an allowed
        // density 2 is left in place.
        assertNull(anvil(mace(Enchantment.SHARPNESS, 1), mace()).getItem(2));
        assertEquals(Material.MACE, anvil(mace(Enchantment.DENSITY, 2), mace()).getItem(2).getType());
        run("/maceconfig toggle enchantable");
        // With enchantable off, even the allowed result is cleared.
        assertNull(anvil(mace(Enchantment.DENSITY, 2), mace()).getItem(2));
    }

    private EntityDamageByEntityEvent hit(Player target) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(player, target);
        call(event);
        return event;
    }

    private EnchantItemEvent enchant(Map<Enchantment, Integer> offer) {
        EnchantItemEvent event = new EnchantItemEvent(player, mace(), offer);
        call(event);
        return event;
    }

    // Slot 0 holds a plain mace; the result is given as the anvil would have made it.
    private Inventory anvil(ItemStack result, ItemStack second) {
        Inventory anvil = new Inventory(InventoryType.ANVIL, 3, null);
        anvil.setItem(0, mace());
        anvil.setItem(1, second);
        anvil.setItem(2, result);
        // The prepare event is fired only after all three slots are filled, so the listener sees
        // the finished result.
        call(new PrepareAnvilEvent(anvil));
        return anvil;
    }
}
