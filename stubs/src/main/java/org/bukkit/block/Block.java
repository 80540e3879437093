// Stand-in for a Bukkit block: its type and the metadata kept at its position.
package org.bukkit.block;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public class Block {

	private final World world;
	private final int x, y, z;
	private Material type = Material.AIR;
	private final Map<String, MetadataValue> metadata = new HashMap<>();

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	public void setMetadata(String metadataKey, MetadataValue newMetadataValue) {
		metadata.put(metadataKey, newMetadataValue);
	}

	public List<MetadataValue> getMetadata(String metadataKey) {
		return metadata.containsKey(metadataKey) ? Arrays.asList(metadata.get(metadataKey)) : new ArrayList<>();
	}

	public boolean hasMetadata(String metadataKey) {
		return metadata.containsKey(metadataKey);
	}

	/**
	 * The owning plugin is ignored: the key's value is removed whoever set it, while Bukkit
	 * removes only that plugin's value.
	 */
	public void removeMetadata(String metadataKey, Plugin owningPlugin) {
		metadata.remove(metadataKey);
	}
}
