// Stand-in for the 1.12.2 server's CraftItemStack: converts between Bukkit's and the server's item stacks.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import org.bukkit.inventory.ItemStack;

public class CraftItemStack {

	public static net.minecraft.server.v1_12_R1.ItemStack asNMSCopy(ItemStack original) {
		// Unlike Bukkit, a display name set through ItemMeta is not copied here.
		return new net.minecraft.server.v1_12_R1.ItemStack(original.getType(), original.getAmount(),
				original.getDurability(), original.getItemMeta().tag);
	}

	public static ItemStack asBukkitCopy(net.minecraft.server.v1_12_R1.ItemStack original) {
		ItemStack itemStack = new ItemStack(original.type, original.count, (short) original.damage);
		itemStack.getItemMeta().tag = original.getTag();
		return itemStack;
	}
}
