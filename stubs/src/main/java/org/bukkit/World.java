// Stand-in for a Bukkit world: its blocks by position, its time, and what a player sees and hears there.
package org.bukkit;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class World {

	private final String name;
	private final Map<List<Integer>, Block> blocks = new HashMap<>();
	private long fullTime;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(Arrays.asList(x, y, z), position -> new Block(this, x, y, z));
	}

	public long getTime() {
		return fullTime % 24000;
	}

	public void setTime(long time) {
		fullTime += Math.floorMod(time - fullTime, 24000);
	}

	public long getFullTime() {
		return fullTime;
	}

	public void setFullTime(long time) {
		fullTime = time;
	}

	/**
	 * Bukkit plays the sound and dropItem spawns an item; here both only print a line.
	 */
	public void playSound(Location location, Sound sound, float volume, float pitch) {
		System.out.println("sound " + sound + " at " + location + " volume " + volume + " pitch " + pitch + " tick " + fullTime);
	}

	public void dropItem(Location location, ItemStack item) {
		System.out.println("drop " + item + " at " + location);
	}
}
