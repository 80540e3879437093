/*
 * Loads one clock from AlarmClocks/<uuid>.yml in the plug-in's data folder, reached through Main's
 * static instance: its world, its block position and its ring settings. The ringing flag and the
 * full time live only in memory and change only through their setters. update copies enabled, ring
 * ticks, pitch and sound from an AlarmClockInventory, so the object in memory follows the menu;
 * nothing here writes the file.
 */
package AlarmClock;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A placed clock with the settings of its file and its ringing state.
 */
public class AlarmClockBlock {

	private World world;
	private Location location;
	
	private boolean enabled;
	private int ringTicks;
	private int ringRepeatTicks;
	private String ringSound;
	private double ringVolume;
	private double ringPitch;
	
	/**
	 * Not stored in the file: starts false on every load and changes only through setRinging.
	 */
	private boolean ringing;
	/**
	 * Also not read from the file; it stays 0 until setCurrentFullTime is called.
	 */
	private long currentFullTime;

	public AlarmClockBlock(String uuid) {
		// Main.getInstance is set in onEnable, so a clock can be built only once the plug-in is
		// enabled.
		File file = new File(Main.getInstance().getDataFolder(), "AlarmClocks/" + uuid + ".yml");
		FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(file);
		
		// Bukkit.getWorld gives null when no loaded world has the saved name, and the location
		// then holds that null world.
		this.world = Bukkit.getWorld(fileConfiguration.getString("Location.World"));
		// The file holds whole block coordinates, read as ints.
		this.location = new Location(world, fileConfiguration.getInt("Location.X"),
				fileConfiguration.getInt("Location.Y"), fileConfiguration.getInt("Location.Z"));
		
		// A key missing from the file reads as false, 0 or null, so an empty file gives a disabled
		// clock.
		this.enabled = fileConfiguration.getBoolean("Enabled");
		this.ringTicks = fileConfiguration.getInt("RingTicks");
		// RingRepeatTicks and RingVolume are read only here; update leaves them as they are.
		this.ringRepeatTicks = fileConfiguration.getInt("RingRepeatTicks");
		this.ringSound = fileConfiguration.getString("RingSound");
		this.ringVolume = fileConfiguration.getDouble("RingVolume");
		this.ringPitch = fileConfiguration.getDouble("RingPitch");
	}

	/**
	 * Takes the settings saved from a clock's menu, so the clock rings with them without a restart.
	 */
	public void update(AlarmClockInventory inventoryAlarmClock) {
		this.enabled = inventoryAlarmClock.isEnabled();
		this.ringTicks = inventoryAlarmClock.getRingTicks();
		this.ringPitch = inventoryAlarmClock.getRingPitch();
		this.ringSound = inventoryAlarmClock.getRingSound();
	}

	public World getWorld() {
		return world;
	}

	public Location getLocation() {
		return location;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getRingTicks() {
		return ringTicks;
	}

	public int getRingRepeatTicks() {
		return ringRepeatTicks;
	}

	public String getRingSound() {
		return ringSound;
	}

	public double getRingVolume() {
		return ringVolume;
	}

	public double getRingPitch() {
		return ringPitch;
	}

	public boolean isRinging() {
		return ringing;
	}

	public void setRinging(boolean ringing) {
		this.ringing = ringing;
	}

	public long getCurrentFullTime() {
		return currentFullTime;
	}

	public void setCurrentFullTime(long currentFullTime) {
		this.currentFullTime = currentFullTime;
	}

}
