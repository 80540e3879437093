// Stand-in for Bukkit's ItemMeta: the display name, and the item's other NBT tags as the server keeps them.
package org.bukkit.inventory.meta;

import net.minecraft.server.v1_12_R1.NBTTagCompound;

public class ItemMeta {

	private String displayName;
	public NBTTagCompound tag;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}
}
