// Stands in for the Bukkit API: only what MaceConfig calls.
package org.bukkit.inventory.meta;

import org.bukkit.block.BlockState;

// The state goes in and out as a copy, like the item's meta.
public class BlockStateMeta extends ItemMeta {
    private BlockState blockState;

    public BlockStateMeta(BlockState blockState) {
        this.blockState = blockState;
    }

    public BlockState getBlockState() {
        return blockState.copy();
    }

    public void setBlockState(BlockState blockState) {
        this.blockState = blockState.copy();
    }
}
