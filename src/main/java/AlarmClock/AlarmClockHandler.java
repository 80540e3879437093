/*
 * Runs the alarm-clock skull blocks on a Bukkit server: it tracks placed clocks, lets players edit
 * them in a chest menu and plays each clock's sound once a world's day time reaches its set tick.
 * The constructor reloads saved clocks after a configured delay and starts two repeating tasks.
 * One task, once a second, moves clocks whose time has come into ringingAlarmClocks; the other,
 * every four ticks, plays their sound until the repeat window ends. Right-clicking a clock stores
 * an edit copy for the player, menu clicks change that copy, and closing the menu writes it back
 * to the clock and the configuration.
 */
package AlarmClock;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;

public class AlarmClockHandler implements Listener {

	/**
	 * Holds the location of the clock each player is editing. An entry here also stops the same
	 * player from opening a second clock until the menu closes.
	 */
	private Map<Player, Location> interactLocation = new HashMap<Player, Location>();
	/**
	 * Holds each player's edit copy, created on open and applied on close by runInventoryUpdate.
	 * This map gains and loses entries together with interactLocation.
	 */
	private Map<Player, AlarmClockInventory> inventoryAlarmClocks = new HashMap<Player, AlarmClockInventory>();
	
	/**
	 * Holds the loaded clocks by block location. Entries are added at load and on place and
	 * removed on break or explosion, and the trigger task scans every value once a second.
	 */
	private Map<Location, AlarmClockBlock> alarmClockBlocks = new HashMap<Location, AlarmClockBlock>();
	
	/**
	 * Holds the clocks that are sounding now; the sound task removes entries from it while it
	 * walks the list by index.
	 */
	private List<AlarmClockBlock> ringingAlarmClocks = new ArrayList<AlarmClockBlock>();

	
	/**
	 * Rounds pitch to one decimal after each 0.1 step so floating error does not build up, e.g.
	 * 0.7 + 0.1 = 0.7999999999999999 becomes 0.8.
	 */
	private DecimalFormat decimalDoubleFormat = new DecimalFormat("0.0");

	/**
	 * Takes the text before the first hyphen of the Bukkit version, e.g. "1.12.2" from
	 * "1.12.2-R0.1-SNAPSHOT". Dots become '#' before splitting because split takes a regex, in
	 * which a plain dot matches any character. Index 1 then gives 12, and 13 or more selects the
	 * LEGACY_ material names.
	 */
	private static int versionId =  Integer.parseInt(Bukkit.getBukkitVersion()
			.split("-")[0].replace(".", "#").split("#")[1]);

	public AlarmClockHandler() {
		
		// Each saved clock is a YAML file in this folder; its name without ".yml" becomes both the
		// block metadata and the AlarmClockBlock key.
		File folder = new File(Main.getInstance().getDataFolder(), "AlarmClocks");
		
		if (!folder.exists()) {
			folder.mkdirs();
		}
		
		// Runs once after LoadDelay seconds, at 20 ticks each. Bukkit.getWorld returns null for a
		// world that is not loaded, and such files are skipped for this run.
		new BukkitRunnable() {
			@Override
			public void run() {
				for (File file : folder.listFiles()) {
					FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(file);
					
					String world = fileConfiguration.getString("Location.World");
					
					World bukkitWorld = Bukkit.getWorld(world);
					
					if (bukkitWorld != null) {
						Location location = new Location(bukkitWorld,
								fileConfiguration.getInt("Location.X"),
								fileConfiguration.getInt("Location.Y"),
								fileConfiguration.getInt("Location.Z"));
						
						// The loaded clock needs this metadata because clickAlarmClock and the
						// break handlers read the owner id back from it.
						location.getBlock().setMetadata("AlarmClockBlock", new FixedMetadataValue(Main.getInstance(), file.getName().replace(".yml", "")));
						
						alarmClockBlocks.put(location, new AlarmClockBlock(file.getName().replace(".yml", "")));
					}
				}
			}
		}.runTaskLater(Main.getInstance(), 20*Main.getInstance().getConfiguration().getInteger("LoadDelay"));
		
		new BukkitRunnable() {
			@Override
			public void run() {
				for (AlarmClockBlock alarmClockBlock : alarmClockBlocks.values()) {
					// Fires when the day time has reached the ring tick by less than 30 ticks, the
					// clock is enabled and it is not already ringing. With ring tick 6000, a time
					// of 6010 triggers but 6040 does not. The window of 6000..6029 is wider than
					// the 20-tick period, so at least one run falls inside it.
					if ((alarmClockBlock.getWorld().getTime() >= alarmClockBlock.getRingTicks()) 
							&& isSimilarTime(alarmClockBlock)
							&& !alarmClockBlock.isRinging()
							&& alarmClockBlock.isEnabled()) {
						
						alarmClockBlock.setRinging(true);
						// Full time is stored rather than day time, so the ring window can run
						// past the wrap from 23999 to 0.
						alarmClockBlock.setCurrentFullTime(alarmClockBlock.getWorld().getFullTime());

						ringingAlarmClocks.add(alarmClockBlock);
					}
				}
			}
		}.runTaskTimer(Main.getInstance(), 20L, 20L);
		
		// Plays the sound every 4 ticks for each ringing clock and ends clocks whose window is
		// over.
		new BukkitRunnable() {
			@Override
			public void run() {
				for (int i = 0; i < ringingAlarmClocks.size(); i++) {
					AlarmClockBlock alarmClockBlock = ringingAlarmClocks.get(i);

					if (alarmClockBlock.isRinging()) {
						
						long worldTime = alarmClockBlock.getWorld().getFullTime();

						// Ringing lasts until the full time passes start plus repeat ticks. For
						// example, start 30000 with repeat 200 sounds through 30200, and the clock
						// is removed at the first run after that.
						long time = alarmClockBlock.getCurrentFullTime() + alarmClockBlock.getRingRepeatTicks();
						
						if (worldTime > time) {
							alarmClockBlock.setRinging(false);
							ringingAlarmClocks.remove(alarmClockBlock);
							// Steps back because the next element has shifted into index i.
							i--;
						} else {

							// The stored sound name goes through Sound.valueOf, so it must match a
							// Sound constant name exactly.
							alarmClockBlock.getWorld().playSound(alarmClockBlock.getLocation(),
									Sound.valueOf(alarmClockBlock.getRingSound()),
									(float) alarmClockBlock.getRingVolume(),
									(float) alarmClockBlock.getRingPitch());
						}
					} else {
						// Drops clocks whose ringing flag was cleared elsewhere.
						ringingAlarmClocks.remove(alarmClockBlock);
						i--;
					}
				}
			}
		}.runTaskTimer(Main.getInstance(), 4L, 4L);
	}
	
	@EventHandler(ignoreCancelled = true)
	public void clickAlarmClock(PlayerInteractEvent e) {
		Player player = e.getPlayer();
		
		// Accepts a right-click on a skull block or on any location the configuration lists as a
		// clock. It does so only while the player has no clock menu open.
		if (e.getAction() == Action.RIGHT_CLICK_BLOCK && e.getClickedBlock() != null
				&& (e.getClickedBlock().getType() == Material.valueOf((versionId >= 13 ? "LEGACY_SKULL" : "SKULL"))
						&& !interactLocation.containsKey(player)
						|| Main.getInstance().getConfiguration().isAlarmClock(e.getClickedBlock().getLocation())
								&& !interactLocation.containsKey(player))) {

			// openAlarmClock decides whether the menu opens. The edit state is recorded only when
			// it returns true.
			boolean opened = Main.getInstance().getConfiguration().openAlarmClock(player,
					e.getClickedBlock().getLocation());

			if (opened) {
				// Reads the owner id that was stored as metadata at load or on place.
				String uuid = e.getClickedBlock().getMetadata("AlarmClockBlock").get(0).asString();
				interactLocation.put(player, e.getClickedBlock().getLocation());

				inventoryAlarmClocks.put(player, new AlarmClockInventory(uuid));
			}
		}
	}
	
	@EventHandler(ignoreCancelled = true)
	public void placeAlarmClock(BlockPlaceEvent e) {
		ItemStack itemStack = e.getItemInHand();
		
		// Only skull items that carry an AlarmClockOwner NBT tag become clocks; other skulls are
		// placed normally.
		if (itemStack.getType() == Material.valueOf((versionId >= 13 ? "LEGACY_SKULL_ITEM" : "SKULL_ITEM"))) {

			String uuid = ItemStackUtils.getNBTString(itemStack, "AlarmClockOwner");
			
			if (uuid != null) {
				e.getBlock().setMetadata("AlarmClockBlock", new FixedMetadataValue(Main.getInstance(), uuid));

				Main.getInstance().getConfiguration().logDefaultAlarmClock(e.getBlock().getLocation());
				
				alarmClockBlocks.put(e.getBlock().getLocation(), new AlarmClockBlock(uuid));
			}
		}
	}
	
	@EventHandler(ignoreCancelled = true)
	public void breakAlarmClock(BlockBreakEvent e) {
		if (e.getBlock().getType() == Material.valueOf((versionId >= 13 ? "LEGACY_SKULL" : "SKULL"))
				|| Main.getInstance().getConfiguration().isAlarmClock(e.getBlock().getLocation())) {

			// Returns true only for a logged clock, so ordinary skulls break as usual.
			boolean removed = Main.getInstance().getConfiguration().unlogAlarmClock(e.getBlock());

			if (removed) {
				// The break is cancelled and the block cleared by hand, so the tagged item below
				// replaces the normal skull drop.
				e.setCancelled(true);

				e.getBlock().setType(Material.AIR);

				// Players in creative mode get no item back.
				if (e.getPlayer().getGameMode() != GameMode.CREATIVE) {
					// The item carries the owner id as NBT, so placing it again restores the same
					// clock id through placeAlarmClock.
					ItemStack alarmClockItem = ItemStackUtils.getTexturedNBTItem(1,
							Main.getInstance().getConfiguration().getMessage("ItemName"),
							"eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3Rl"
									+ "eHR1cmUvYjg2YjlkNThiY2QxYTU1NWY5M2U3ZDg2NTkxNTljZmQyNWI4ZGQ2ZTliY2UxZTk3MzgyMjg"
									+ "yNDI5MTg2MiJ9fX0=",
							"{AlarmClockOwner:\"" + e.getBlock().getMetadata("AlarmClockBlock").get(0).asString() + "\"}");

					e.getBlock().getWorld().dropItem(e.getBlock().getLocation(), alarmClockItem);
				}

				// Removing the map entry keeps the trigger task from ringing this location again.
				alarmClockBlocks.remove(e.getBlock().getLocation());
				e.getBlock().removeMetadata("AlarmClockBlock", Main.getInstance());
			}
		}
	}

	@EventHandler(ignoreCancelled = true)
	public void explodeAlarmClock(BlockExplodeEvent e) {
		// The loop uses an index because matched blocks are removed from blockList while it runs.
		for (int i = 0; i < e.blockList().size(); i++) {
			Block block = e.blockList().get(i);
			
			if (block.getType() == Material.valueOf((versionId >= 13 ? "LEGACY_SKULL" : "SKULL"))
					|| Main.getInstance().getConfiguration().isAlarmClock(block.getLocation())) {
				boolean removed = Main.getInstance().getConfiguration().unlogAlarmClock(block);

				if (removed) {
					// Taking the block out of the explosion's list stops the explosion from
					// breaking it with the usual drop. The block is then cleared, and the tagged
					// item is always dropped whatever the game mode.
					e.blockList().remove(block);
					// the next block has moved into this index
					i--;

					block.setType(Material.AIR);

					ItemStack alarmClockItem = ItemStackUtils.getTexturedNBTItem(1,
							Main.getInstance().getConfiguration().getMessage("ItemName"),
							"eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3Rl"
									+ "eHR1cmUvYjg2YjlkNThiY2QxYTU1NWY5M2U3ZDg2NTkxNTljZmQyNWI4ZGQ2ZTliY2UxZTk3MzgyMjg"
									+ "yNDI5MTg2MiJ9fX0=",
							"{AlarmClockOwner:\"" + block.getMetadata("AlarmClockBlock").get(0).asString() + "\"}");

					block.getWorld().dropItem(block.getLocation(), alarmClockItem);

					alarmClockBlocks.remove(block.getLocation());
					block.removeMetadata("AlarmClockBlock", Main.getInstance());
				}
			}
		}
	}
	
	@EventHandler(ignoreCancelled = true)
	public void explodeAlarmClock(EntityExplodeEvent e) {
		for (int i = 0; i < e.blockList().size(); i++) {
			Block block = e.blockList().get(i);
			
			if (block.getType() == Material.valueOf((versionId >= 13 ? "LEGACY_SKULL" : "SKULL"))
					|| Main.getInstance().getConfiguration().isAlarmClock(block.getLocation())) {
				boolean removed = Main.getInstance().getConfiguration().unlogAlarmClock(block);

				if (removed) {
					e.blockList().remove(block);
					// the next block has moved into this index
					i--;

					block.setType(Material.AIR);

					ItemStack alarmClockItem = ItemStackUtils.getTexturedNBTItem(1,
							Main.getInstance().getConfiguration().getMessage("ItemName"),
							"eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3Rl"
									+ "eHR1cmUvYjg2YjlkNThiY2QxYTU1NWY5M2U3ZDg2NTkxNTljZmQyNWI4ZGQ2ZTliY2UxZTk3MzgyMjg"
									+ "yNDI5MTg2MiJ9fX0=",
							"{AlarmClockOwner:\"" + block.getMetadata("AlarmClockBlock").get(0).asString() + "\"}");

					block.getWorld().dropItem(block.getLocation(), alarmClockItem);

					alarmClockBlocks.remove(block.getLocation());
					block.removeMetadata("AlarmClockBlock", Main.getInstance());
				}
			}
		}
	}

	@EventHandler
	public void clickAlarmClockInventory(InventoryClickEvent e) {
		// Clicks on an empty slot are ignored before the title check, so they are not cancelled
		// either.
		if (e.getCurrentItem() == null)
			return;

		Player player = (Player) e.getWhoClicked();

		// The menu is recognised by its title matching the InventoryName message. Every click in
		// it is cancelled so no item can be taken out.
		if (e.getView().getTitle()
				.equals(Main.getInstance().getConfiguration().getMessage("InventoryName"))) {
			e.setCancelled(true);

			// Slot numbers count within the clicked inventory, so only the menu's own slots are
			// buttons, not those of the player's inventory below it.
			if (e.getClickedInventory() == e.getView().getTopInventory()) {
				
				Inventory inventory = e.getClickedInventory();
				
				// This is the edit copy stored by clickAlarmClock when the menu opened.
				AlarmClockInventory inventoryAlarmClock = inventoryAlarmClocks.get(player);
				
				// Slot 10 lowers the ring tick by 100, down to a floor of 0, and slot 19 shows the
				// new value. For example, 50 becomes -50, which is clamped to 0.
				if (e.getSlot() == 10) {
					int newRingTicks = inventoryAlarmClock.getRingTicks() - 100;
					
					if (newRingTicks < 0) {
						newRingTicks = 0;
					}
					
					inventoryAlarmClock.setRingTicks(newRingTicks);
					
					inventory.setItem(19, ItemStackUtils.getItem(Material.valueOf((versionId >= 13 ? "LEGACY_WATCH" : "WATCH")), 1, 0, Main
							.getInstance().getConfiguration().getMessage("CurrentTicks").replace("%ticks%",
									String.valueOf(inventoryAlarmClock.getRingTicks()))));
				}
				
				if (e.getSlot() == 28) {
					int newRingTicks = inventoryAlarmClock.getRingTicks() + 100;
					
					// The ring time is capped at 23900, the last step before the day time wraps
					// to 0 at 24000. The decrease button clamps it at 0.
					if (newRingTicks > 23900) {
						newRingTicks = 23900;
					}
					
					inventoryAlarmClock.setRingTicks(newRingTicks);
					
					inventory.setItem(19, ItemStackUtils.getItem(Material.valueOf((versionId >= 13 ? "LEGACY_WATCH" : "WATCH")), 1, 0, Main
							.getInstance().getConfiguration().getMessage("CurrentTicks").replace("%ticks%",
									String.valueOf(inventoryAlarmClock.getRingTicks()))));
				}
				
				if (e.getSlot() == 12) {
					// Slot 12 lowers the pitch by 0.1, down to a floor of 0; slot 30 raises it up
					// to 2.0, and slot 21 shows the value.
					double newRingPitch = inventoryAlarmClock.getRingPitch() - 0.1;
					
					if (newRingPitch < 0) {
						newRingPitch = 0;
					}
					
					// DecimalFormat uses the default locale, which may write a comma, and
					// parseDouble accepts only a dot, so the comma is swapped first.
					inventoryAlarmClock.setRingPitch(Double
							.parseDouble(decimalDoubleFormat.format(newRingPitch).replace(",", ".")));
					
					inventory.setItem(21, ItemStackUtils.getItem(Material.NOTE_BLOCK, 1, 0, Main
							.getInstance().getConfiguration().getMessage("CurrentPitch").replace("%pitch%",
									String.valueOf(inventoryAlarmClock.getRingPitch()))));
				}
				
				if (e.getSlot() == 30) {
					double newRingPitch = inventoryAlarmClock.getRingPitch() + 0.1;
					
					if (newRingPitch > 2D) {
						newRingPitch = 2D;
					}
					
					inventoryAlarmClock.setRingPitch(Double
							.parseDouble(decimalDoubleFormat.format(newRingPitch).replace(",", ".")));
					
					inventory.setItem(21, ItemStackUtils.getItem(Material.NOTE_BLOCK, 1, 0, Main
							.getInstance().getConfiguration().getMessage("CurrentPitch").replace("%pitch%",
									String.valueOf(inventoryAlarmClock.getRingPitch()))));
				}
				
				// Slots 14 and 32 step back and forward through the configuration's sound list,
				// and slot 23 shows the chosen name.
				if (e.getSlot() == 14) {
					String newRingSound = Main.getInstance().getConfiguration()
							.getPreviousSound(inventoryAlarmClock.getRingSound());
					
					inventoryAlarmClock.setRingSound(newRingSound);
					
					inventory.setItem(23, ItemStackUtils.getItem(Material.valueOf((versionId >= 13 ? "LEGACY_RECORD_3" : "RECORD_3")), 1, 0,
							Main.getInstance().getConfiguration().getMessage("CurrentSound")
									.replace("%sound%", newRingSound)));
				}
				
				if (e.getSlot() == 32) {
					String newRingSound = Main.getInstance().getConfiguration()
							.getNextSound(inventoryAlarmClock.getRingSound());
					
					inventoryAlarmClock.setRingSound(newRingSound);

					inventory.setItem(23, ItemStackUtils.getItem(Material.valueOf((versionId >= 13 ? "LEGACY_RECORD_3" : "RECORD_3")), 1, 0,
							Main.getInstance().getConfiguration().getMessage("CurrentSound")
									.replace("%sound%", newRingSound)));
				}
				
				// The toggle reads the dye data shown in slot 25. Data 10 means enabled and
				// switches to data 8 and disabled; any other value switches to enabled.
				if (e.getSlot() == 25) {
					if (inventory.getItem(25).getData().getData() == 10) {
						inventoryAlarmClock.setEnabled(false);
						inventory.setItem(25,
								ItemStackUtils.getItem(Material.valueOf((versionId >= 13 ? "LEGACY_INK_SACK" : "INK_SACK")), 1, 8,
										Main.getInstance().getConfiguration().getMessage("ClockDisabled")));
					} else {
						inventoryAlarmClock.setEnabled(true);
						inventory.setItem(25,
								ItemStackUtils.getItem(Material.valueOf((versionId >= 13 ? "LEGACY_INK_SACK" : "INK_SACK")), 1, 10,
										Main.getInstance().getConfiguration().getMessage("ClockEnabled")));
					}
				}
			}
		}
	}

	@EventHandler
	public void closeInventory(InventoryCloseEvent e) {
		// Closing the menu is what saves the edits.
		if (e.getView().getTitle().equals(Main.getInstance().getConfiguration().getMessage("InventoryName"))) {
			Player player = (Player) e.getPlayer();

			runInventoryUpdate(player);
		}
	}
	
	/**
	 * Closes the menu of every player editing the clock at this location and takes the clock off
	 * the ringing list.
	 */
	public void closeInventory(Location location) {
		// closing fires InventoryCloseEvent, which removes entries from interactLocation
		for (Map.Entry<Player, Location> entry : new ArrayList<Map.Entry<Player, Location>>(interactLocation.entrySet())) {
			if (entry.getValue().equals(location)) {
				entry.getKey().closeInventory();
			}
		}
		
		if (alarmClockBlocks.containsKey(location)) {
			AlarmClockBlock alarmClockBlock = alarmClockBlocks.get(location);
			
			if (ringingAlarmClocks.contains(alarmClockBlock)) {
				ringingAlarmClocks.remove(alarmClockBlock);				
			}
		}
	}
	
	/**
	 * Returns true when the day time lies strictly within 30 ticks of the ring tick on either
	 * side; for ring 6000 that is 5971..6029.
	 */
	private boolean isSimilarTime(AlarmClockBlock alarmClockBlock) {
		long time = alarmClockBlock.getWorld().getTime();
		int ringTicks = alarmClockBlock.getRingTicks();
		
		if (time-30 < ringTicks && time+30 > ringTicks) {
			return true;
		}
		
		return false;
	}

	/**
	 * Applies the edit copy to the loaded clock and saves it, then forgets both entries. It does
	 * nothing when the player has no menu open, so a second call writes nothing.
	 */
	private void runInventoryUpdate(Player player) {
		if (interactLocation.containsKey(player)) {
			AlarmClockInventory inventoryAlarmClock = inventoryAlarmClocks.get(player);
			Location location = interactLocation.get(player);
			alarmClockBlocks.get(location).update(inventoryAlarmClock);
			Main.getInstance().getConfiguration().logAlarmClock(location, inventoryAlarmClock);
			
			interactLocation.remove(player);
			inventoryAlarmClocks.remove(player);
		}
	}
	
	/**
	 * Saves every open edit and closes every clock menu. Calling closeInventory already runs
	 * runInventoryUpdate through the close event, so the direct call that follows finds no entry
	 * and writes nothing.
	 */
	public void closeInventories() {
		// runInventoryUpdate removes entries from interactLocation
		for (Player player : new ArrayList<Player>(interactLocation.keySet())) {
			player.closeInventory();
			runInventoryUpdate(player);
		}		
	}

}
