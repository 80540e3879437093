/*
 * Holds the four settings a clock's menu edits (enabled, ring ticks, ring pitch and ring sound),
 * loaded from the same AlarmClocks/<uuid>.yml file that AlarmClockBlock reads. The setters change
 * only this object, and AlarmClockBlock.update copies the values across to the live clock.
 */
package AlarmClock;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The settings edited in a clock's menu, read from its file when the menu opens and saved when it
 * closes.
 */
public class AlarmClockInventory {

	private boolean enabled;
	private int ringTicks;
	private double ringPitch;
	private String ringSound;

	/**
	 * Reads only these four keys; the location, repeat ticks and volume in the file are left out.
	 */
	public AlarmClockInventory(String uuid) {
		File file = new File(Main.getInstance().getDataFolder(), "AlarmClocks/" + uuid + ".yml");
		FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(file);
		
		this.enabled = fileConfiguration.getBoolean("Enabled");
		this.ringTicks = fileConfiguration.getInt("RingTicks");
		this.ringPitch = fileConfiguration.getDouble("RingPitch");
		this.ringSound = fileConfiguration.getString("RingSound");
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getRingTicks() {
		return ringTicks;
	}

	public void setRingTicks(int ringTicks) {
		this.ringTicks = ringTicks;
	}

	public double getRingPitch() {
		return ringPitch;
	}

	public void setRingPitch(double ringPitch) {
		this.ringPitch = ringPitch;
	}

	public String getRingSound() {
		return ringSound;
	}

	public void setRingSound(String ringSound) {
		this.ringSound = ringSound;
	}

}
