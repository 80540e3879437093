// Stand-in for Bukkit's HumanEntity: game mode and open menu.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class HumanEntity extends CommandSender {

	private GameMode gameMode = GameMode.SURVIVAL;
	private InventoryView openInventory;

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode mode) {
		gameMode = mode;
	}

	public InventoryView getOpenInventory() {
		// Gives null when no menu is open, where Bukkit gives the player's own inventory view.
		return openInventory;
	}

	public InventoryView openInventory(Inventory inventory) {
		return openInventory = new InventoryView(this, inventory);
	}

	public void closeInventory() {
		if (openInventory != null) {
			Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(openInventory));
			openInventory = null;
		}
	}
}
