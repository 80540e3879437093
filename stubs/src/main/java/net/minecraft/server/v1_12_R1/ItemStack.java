// Stand-in for the 1.12.2 server's ItemStack: type, count, damage and NBT tag.
package net.minecraft.server.v1_12_R1;

import org.bukkit.Material;

public class ItemStack {

	public final Material type;
	public final int count;
	public final int damage;
	private NBTTagCompound tag;

	/**
	 * The server's constructor takes an Item, not this Material.
	 */
	public ItemStack(Material type, int count, int damage, NBTTagCompound tag) {
		this.type = type;
		this.count = count;
		this.damage = damage;
		this.tag = tag;
	}

	public boolean hasTag() {
		return tag != null;
	}

	public NBTTagCompound getTag() {
		return tag;
	}

	public void setTag(NBTTagCompound tag) {
		this.tag = tag;
	}
}
