// Stand-in for Bukkit's static access to the server; the stand-in server sets its world and plugin manager.
package org.bukkit;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;

public class Bukkit {

	public static World world;
	public static PluginManager pluginManager;

	public static String getBukkitVersion() {
		return "1.12.2-R0.1-SNAPSHOT";
	}

	public static World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Ignores owner; Bukkit's inventory keeps it.
	 */
	public static Inventory createInventory(InventoryHolder owner, int size, String title) {
		return new Inventory(size, title);
	}
}
