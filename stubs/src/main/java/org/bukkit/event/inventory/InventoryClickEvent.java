// Stand-in for Bukkit's InventoryClickEvent, a click on a slot of the open menu or of the player's own inventory.
package org.bukkit.event.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {

	private final InventoryView view;
	private final Inventory clickedInventory;
	private final int slot;

	public InventoryClickEvent(InventoryView view, Inventory clickedInventory, int slot) {
		this.view = view;
		this.clickedInventory = clickedInventory;
		this.slot = slot;
	}

	public InventoryView getView() {
		return view;
	}

	public HumanEntity getWhoClicked() {
		return view.getPlayer();
	}

	public Inventory getClickedInventory() {
		return clickedInventory;
	}

	public ItemStack getCurrentItem() {
		ItemStack item = clickedInventory.getItem(slot);
		return item == null ? new ItemStack(Material.AIR, 1, (short) 0) : item;
	}

	public int getSlot() {
		return slot;
	}
}
