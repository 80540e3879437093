// Stand-in for Bukkit's InventoryView: the menu a player has open.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryView {

	private final HumanEntity player;
	private final Inventory topInventory;

	public InventoryView(HumanEntity player, Inventory topInventory) {
		this.player = player;
		this.topInventory = topInventory;
	}

	public HumanEntity getPlayer() {
		return player;
	}

	public Inventory getTopInventory() {
		return topInventory;
	}

	public String getTitle() {
		return topInventory.getTitle();
	}
}
