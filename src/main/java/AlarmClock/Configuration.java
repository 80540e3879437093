/*
 * Loads plugin settings and messages from the main config into in-memory maps, and keeps each
 * clock's settings in its own YAML file under the data folder's AlarmClocks directory, named by
 * the block's "AlarmClockBlock" metadata value. The constructor must run before any other method,
 * since the file and menu methods read its messages and sound list. openAlarmClock builds a
 * 45-slot menu from a clock file, and logAlarmClock writes the menu's state back into it.
 * logDefaultAlarmClock fills in missing keys, and unlogAlarmClock removes the file.
 */
package AlarmClock;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.metadata.MetadataValue;

public class Configuration {

	/**
	 * Keys are the short names without the "Messages." path, and the values already have their '&'
	 * colour codes translated.
	 */
	private Map<String, String> messages = new HashMap<>();
	private Map<String, Integer> valuesInteger = new HashMap<>();
	private Map<String, List<String>> valuesStringList = new HashMap<>();

	private String prefix;

	// Minor server version, e.g. 13 for 1.13.x
	private static int versionId = Integer.parseInt(Bukkit.getBukkitVersion().split("-")[0].replace(".", "#").split("#")[1]);

	/**
	 * With reload true the main config is read again but not saved, so defaults are not
	 * written back to disk and apply only in memory.
	 */
	public Configuration(boolean reload) {
		// The config is read again first so the defaults below are merged into the current file
		// contents, and copyDefaults makes both the getters and saveConfig see defaults for keys
		// the file lacks.
		Main.getInstance().reloadConfig();
		Main.getInstance().getConfig().options().copyDefaults(true);
		Main.getInstance().getConfig().addDefault("Prefix", "&7[&cAlarm Clock&7] ");
		Main.getInstance().getConfig().addDefault("Messages.InventoryName", "             Alarm Clock");
		Main.getInstance().getConfig().addDefault("Messages.ItemName", "&6Alarm Clock");
		Main.getInstance().getConfig().addDefault("Messages.CurrentTicks", "&6Current Ticks&7: &e%ticks%");
		Main.getInstance().getConfig().addDefault("Messages.CurrentPitch", "&6Current Pitch&7: &e%pitch%");
		Main.getInstance().getConfig().addDefault("Messages.CurrentSound", "&6Current Sound&7: &e%sound%");
		Main.getInstance().getConfig().addDefault("Messages.ClockEnabled", "&aEnabled");
		Main.getInstance().getConfig().addDefault("Messages.ClockDisabled", "&cDisabled");
		Main.getInstance().getConfig().addDefault("Values.LoadDelay", 0);
		Main.getInstance().getConfig().addDefault("Values.Sounds", Arrays.asList("BLOCK_NOTE_HARP", "BLOCK_NOTE_SNARE"));
		if(!reload) {
			Main.getInstance().saveConfig();
		}
		
		// Colour codes are translated once here, so the getters hand back ready-to-send strings.
		this.prefix = ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Prefix"));
		messages.put("InventoryName", ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Messages.InventoryName")));
		messages.put("ItemName", ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Messages.ItemName")));
		messages.put("CurrentTicks", ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Messages.CurrentTicks")));
		messages.put("CurrentPitch", ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Messages.CurrentPitch")));
		messages.put("CurrentSound", ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Messages.CurrentSound")));
		messages.put("ClockEnabled", ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Messages.ClockEnabled")));
		messages.put("ClockDisabled", ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Messages.ClockDisabled")));
		
		// "LoadDelay" is the only integer key stored, so getInteger returns null for any other
		// path, and unboxing that null into an int would throw.
		valuesInteger.put("LoadDelay", Main.getInstance().getConfig().getInt("Values.LoadDelay"));
		
		valuesStringList.put("Sounds", Main.getInstance().getConfig().getStringList("Values.Sounds"));
	}

	public String getPrefix() {
		return prefix;
	}

	public String getMessage(String path) {
		// %prefix% is replaced on every call rather than at load time; a path that was never
		// stored gives null here and replace then throws NullPointerException.
		return messages.get(path).replace("%prefix%", prefix);
	}
	
	public Integer getInteger(String path) {
		return valuesInteger.get(path);
	}

	public List<String> getSounds() {
		return valuesStringList.get("Sounds");
	}
	
	public boolean isAlarmClock(Location location) {
		// Only the block's in-memory metadata is checked, not whether the clock's file exists.
		return location.getBlock().hasMetadata("AlarmClockBlock");
	}

	public void logDefaultAlarmClock(Location location) {
		if (location.getBlock().hasMetadata("AlarmClockBlock")) {
			// The first metadata value is taken as the clock's id and turned into the file name,
			// e.g. "AlarmClocks/<id>.yml".
			String uuid = location.getBlock().getMetadata("AlarmClockBlock").get(0).asString();
			File file = new File(Main.getInstance().getDataFolder(), "AlarmClocks/" + uuid + ".yml");
			FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(file);
			// With copyDefaults on, saving writes a default only for keys missing from the file,
			// so values already stored are kept.
			fileConfiguration.options().copyDefaults(true);
			fileConfiguration.addDefault("Enabled", false);
			fileConfiguration.addDefault("RingTicks", 0);
			fileConfiguration.addDefault("RingRepeatTicks", 1000);
			// The first configured sound is the default, so an empty Sounds list makes this get(0)
			// throw.
			fileConfiguration.addDefault("RingSound", getSounds().get(0));
			fileConfiguration.addDefault("RingVolume", 0.2);
			fileConfiguration.addDefault("RingPitch", 1.0);
			fileConfiguration.addDefault("Location.World", location.getWorld().getName());
			fileConfiguration.addDefault("Location.X", location.getBlockX());
			fileConfiguration.addDefault("Location.Y", location.getBlockY());
			fileConfiguration.addDefault("Location.Z", location.getBlockZ());
			
			try {
				fileConfiguration.save(file);
				fileConfiguration.load(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void logAlarmClock(Location location, AlarmClockInventory inventoryAlarmClock) {
		if (location.getBlock().hasMetadata("AlarmClockBlock")) {
			String uuid = location.getBlock().getMetadata("AlarmClockBlock").get(0).asString();
			File file = new File(Main.getInstance().getDataFolder(), "AlarmClocks/" + uuid + ".yml");
			FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(file);
			// Only the four keys set below are overwritten; RingRepeatTicks, RingVolume and
			// Location stay as they are in the file, and if the file is missing only these four
			// are written.
			fileConfiguration.options().copyDefaults(true);
			fileConfiguration.set("Enabled", inventoryAlarmClock.isEnabled());
			fileConfiguration.set("RingTicks", inventoryAlarmClock.getRingTicks());
			fileConfiguration.set("RingPitch", inventoryAlarmClock.getRingPitch());
			fileConfiguration.set("RingSound", inventoryAlarmClock.getRingSound());
			
			try {
				fileConfiguration.save(file);
				fileConfiguration.load(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean openAlarmClock(Player player, Location location) {
		if (location.getBlock().hasMetadata("AlarmClockBlock")) {
			String uuid = location.getBlock().getMetadata("AlarmClockBlock").get(0).asString();
			// 45 slots make five rows of nine; slot 19 is row 2, column 1 (19 / 9 = 2, 19 % 9 =
			// 1), so each control column is a minus button, value display and plus button stacked
			// at 10/19/28, 12/21/30 and 14/23/32.
			Inventory inventory = Bukkit.createInventory(null, 45, Main.getInstance().getConfiguration().getMessage("InventoryName"));
			File file = new File(Main.getInstance().getDataFolder(), "AlarmClocks/" + uuid + ".yml");
			FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(file);
			// Missing keys read as false, 0 and 0.0, and the sound as null; a null sound makes the
			// replace for slot 23 throw NullPointerException.
			boolean enabled = fileConfiguration.getBoolean("Enabled");
			int ringTicks = fileConfiguration.getInt("RingTicks");
			double pitch = fileConfiguration.getDouble("RingPitch");
			String sound = fileConfiguration.getString("RingSound");

			// Every slot is filled with a pane first, and the controls set afterwards overwrite
			// their slots.
			for (int i = 0; i < inventory.getSize(); i++) {
				// From minor version 13 on, the old material names gain a "LEGACY_" prefix, e.g.
				// 1.13 gives "LEGACY_STAINED_GLASS_PANE" and 1.12 gives "STAINED_GLASS_PANE";
				// Material.valueOf throws IllegalArgumentException if the name does not exist.
				inventory.setItem(i, ItemStackUtils.getItem(Material.valueOf((versionId >= 13 ? "LEGACY_" : "") + "STAINED_GLASS_PANE"), 1, 7, " "));
			}
			inventory.setItem(10, ItemStackUtils.getItem(Material.valueOf((versionId >= 13 ? "LEGACY_" : "") + "WOOD_BUTTON"), 1, 0, "§7- §e100 §7Ticks"));
			inventory.setItem(19, ItemStackUtils.getItem(Material.valueOf((versionId >= 13 ? "LEGACY_" : "") + "WATCH"), 1, 0, getMessage("CurrentTicks").replace("%ticks%", String.valueOf(ringTicks))));
			inventory.setItem(28, ItemStackUtils.getItem(Material.valueOf((versionId >= 13 ? "LEGACY_" : "") + "WOOD_BUTTON"), 1, 0, "§7+ §e100 §7Ticks"));
			inventory.setItem(12, ItemStackUtils.getItem(Material.valueOf((versionId >= 13 ? "LEGACY_" : "") + "WOOD_BUTTON"), 1, 0, "§7- §e0.1"));
			inventory.setItem(21, ItemStackUtils.getItem(Material.NOTE_BLOCK, 1, 0, getMessage("CurrentPitch").replace("%pitch%", String.valueOf(pitch))));
			inventory.setItem(30, ItemStackUtils.getItem(Material.valueOf((versionId >= 13 ? "LEGACY_" : "") + "WOOD_BUTTON"), 1, 0, "§7+ §e0.1"));
			inventory.setItem(14, ItemStackUtils.getItem(Material.valueOf((versionId >= 13 ? "LEGACY_" : "") + "WOOD_BUTTON"), 1, 0, "§6▲"));
			inventory.setItem(23, ItemStackUtils.getItem(Material.valueOf((versionId >= 13 ? "LEGACY_" : "") + "RECORD_3"), 1, 0, getMessage("CurrentSound").replace("%sound%", sound)));
			inventory.setItem(32, ItemStackUtils.getItem(Material.valueOf((versionId >= 13 ? "LEGACY_" : "") + "WOOD_BUTTON"), 1, 0, "§6▼"));
			// The enabled and disabled states use the same material with data values 10 and 8, and
			// their text comes from the ClockEnabled and ClockDisabled messages.
			inventory.setItem(25, (enabled ?
					ItemStackUtils.getItem(Material.valueOf((versionId >= 13 ? "LEGACY_" : "") + "INK_SACK"), 1, 10, getMessage("ClockEnabled")) :
					ItemStackUtils.getItem(Material.valueOf((versionId >= 13 ? "LEGACY_" : "") + "INK_SACK"), 1, 8, getMessage("ClockDisabled"))));

			player.openInventory(inventory);
			return true;
		}
		return false;
	}

	/**
	 * Closes the clock's open inventories, whose closing saves to its file, and then deletes the
	 * file. Returns false when the block has no clock metadata.
	 */
	public boolean unlogAlarmClock(Block block) {
		if (block.hasMetadata("AlarmClockBlock")) {
			// Closing comes before deletion, since deleting first would let the save done on close
			// write the file again.
			Main.getInstance().getAlarmClockHandler().closeInventory(block.getLocation());
			String uuid = block.getMetadata("AlarmClockBlock").get(0).asString();
			File file = new File(Main.getInstance().getDataFolder(), "AlarmClocks/" + uuid + ".yml");
			if (file.exists()) {
				// The result of delete is not checked, and the block's metadata is left in place.
				file.delete();
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns the sound before oldSound, wrapping around: with [A, B, C], B gives A, A gives C,
	 * and an unknown or null oldSound also gives C.
	 */
	public String getPreviousSound(String oldSound) {
		List<String> sounds = getSounds();
		String previousSound = null;
		// The loop does not stop at a match, so if a sound is listed twice the last occurrence
		// decides the result.
		for (int i = 0; i < sounds.size(); i++) {
			String sound = sounds.get(i);
			if (sound.equals(oldSound)) {
				if ((i - 1) >= 0) {
					previousSound = sounds.get(i - 1);
				}
				else {
					previousSound = sounds.get(sounds.size() - 1);
				}
			}
		}
		if (previousSound == null) {
			// With an empty sound list this get(-1) throws IndexOutOfBoundsException.
			previousSound = sounds.get(sounds.size() - 1);
		}
		return previousSound;
	}

	/**
	 * Returns the sound after oldSound, wrapping around: with [A, B, C], B gives C, C gives A, and
	 * an unknown or null oldSound gives A.
	 */
	public String getNextSound(String oldSound) {
		List<String> sounds = getSounds();
		String nextSound = null;
		for (int i = 0; i < sounds.size(); i++) {
			String sound = sounds.get(i);
			if (sound.equals(oldSound)) {
				if (sounds.size() > i + 1) {
					nextSound = sounds.get(i + 1);
				}
				else {
					nextSound = sounds.get(0);
				}
			}
		}
		if (nextSound == null) {
			// The fallback is the first sound, so an empty list throws IndexOutOfBoundsException
			// here.
			nextSound = sounds.get(0);
		}
		return nextSound;
	}

}
