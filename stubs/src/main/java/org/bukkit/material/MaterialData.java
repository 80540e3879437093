// Stand-in for Bukkit's MaterialData: a type with its data value.
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData {

	private final byte data;

	/**
	 * The type is dropped, unlike Bukkit's getItemType.
	 */
	public MaterialData(Material type, byte data) {
		this.data = data;
	}

	public byte getData() {
		return data;
	}
}
