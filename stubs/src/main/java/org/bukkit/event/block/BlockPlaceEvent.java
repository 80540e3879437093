// Stand-in for Bukkit's BlockPlaceEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends Event {

	private final Block block;
	private final ItemStack itemInHand;

	public BlockPlaceEvent(Block placedBlock, ItemStack itemInHand) {
		this.block = placedBlock;
		this.itemInHand = itemInHand;
	}

	public Block getBlock() {
		return block;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}
}
