// Stand-in for the Minecraft 1.12.2 server: loads the plug-ins named on its command line and plays one player's actions read from standard input.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

import net.minecraft.server.v1_12_R1.MojangsonParser;

public class Main {

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(System.out, true, "UTF-8"));
		World world = Bukkit.world = new World("world");
		PluginManager pluginManager = Bukkit.pluginManager = new PluginManager();
		BukkitRunnable.tasks.clear();
		List<JavaPlugin> plugins = new ArrayList<>();
		Map<String, JavaPlugin> commands = new HashMap<>();
		for (String path : args) {
			URLClassLoader loader = new URLClassLoader(new URL[] {new File(path).toURI().toURL()});
			Map<String, Object> description = new Yaml().load(loader.findResource("plugin.yml").openStream());
			JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
			plugins.add(plugin);
			if (description.get("commands") instanceof Map) {
				for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
					commands.put(command.toString(), plugin);
				}
			}
			System.out.println("enabling " + description.get("name") + " " + description.get("version"));
			plugin.onEnable();
		}

		Player player = new Player();
		ItemStack hand = null;
		Inventory own = new Inventory(36, "Inventory");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			String[] words = line.trim().split(" +");
			try {
				switch (words[0]) {
				case "give":
					hand = CraftItemStack.asBukkitCopy(new net.minecraft.server.v1_12_R1.ItemStack(Material.valueOf(words[1]), 1,
							Integer.parseInt(words[2]), words.length > 3 ? MojangsonParser.parse(line.trim().split(" +", 4)[3]) : null));
					break;
				case "place":
					Block placed = block(world, words, 1);
					Material before = placed.getType();
					placed.setType(Material.valueOf(hand.getType().name().replace("_ITEM", "")));
					BlockPlaceEvent place = new BlockPlaceEvent(placed, hand);
					pluginManager.callEvent(place);
					if (place.isCancelled()) {
						placed.setType(before);
					}
					break;
				case "rightclick":
					InventoryView open = player.getOpenInventory();
					pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block(world, words, 1)));
					if (player.getOpenInventory() != open) {
						show(player.getOpenInventory());
					}
					break;
				case "click":
					Inventory clicked = words.length > 2 ? own : player.getOpenInventory().getTopInventory();
					InventoryClickEvent click = new InventoryClickEvent(player.getOpenInventory(), clicked, Integer.parseInt(words[1]));
					pluginManager.callEvent(click);
					if (!click.isCancelled()) {
						// An uncancelled click here just empties the slot, where the game moves
						// the item onto the cursor.
						clicked.setItem(click.getSlot(), null);
					}
					show(player.getOpenInventory());
					for (int slot = 0; slot < own.getSize(); slot++) {
						if (own.getItem(slot) != null) {
							System.out.println("inventory " + slot + " " + own.getItem(slot));
						}
					}
					break;
				case "close":
					player.closeInventory();
					break;
				case "break":
					BlockBreakEvent breaking = new BlockBreakEvent(block(world, words, 1), player);
					pluginManager.callEvent(breaking);
					if (!breaking.isCancelled()) {
						destroy(breaking.getBlock(), player.getGameMode() != GameMode.CREATIVE);
					}
					break;
				case "explode":
					List<Block> blocks = new ArrayList<>();
					for (int i = 2; i + 2 < words.length; i += 3) {
						blocks.add(block(world, words, i));
					}
					Event explosion = words[1].equals("entity") ? new EntityExplodeEvent(blocks) : new BlockExplodeEvent(blocks);
					pluginManager.callEvent(explosion);
					for (Block exploded : explosion.isCancelled() ? new ArrayList<Block>() : blocks) {
						destroy(exploded, true);
					}
					break;
				case "gamemode":
					player.setGameMode(GameMode.valueOf(words[1].toUpperCase()));
					break;
				case "time":
					world.setTime(Long.parseLong(words[1]));
					break;
				case "wait":
					for (long tick = Long.parseLong(words[1]); tick > 0; tick--) {
						world.setFullTime(world.getFullTime() + 1);
						BukkitRunnable.tick();
					}
					break;
				case "":
					break;
				default:
					String label = words[0].substring(1);
					if (!words[0].startsWith("/") || !commands.containsKey(label)) {
						System.out.println("unknown: " + line);
					} else if (!commands.get(label).onCommand(player, new Command(), label, Arrays.copyOfRange(words, 1, words.length))) {
						System.out.println("command failed: " + line);
					}
				}
			} catch (Exception e) {
				System.out.println("error: " + e);
				e.printStackTrace();
			}
		}
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
	}

	private static Block block(World world, String[] words, int index) {
		return world.getBlockAt(Integer.parseInt(words[index]), Integer.parseInt(words[index + 1]), Integer.parseInt(words[index + 2]));
	}

	// A block broken or blown up as the game does it: its own item drops and air takes its place.
	private static void destroy(Block block, boolean drop) {
		if (drop && block.getType() != Material.AIR) {
			Material item = block.getType();
			for (Material material : Material.values()) {
				if (material.name().equals(item + "_ITEM")) {
					item = material;
				}
			}
			// The game drops what each block's own rules give, such as cobblestone from stone, and
			// an explosion drops only some of its blocks; this stub drops every destroyed block as
			// its own type, or its _ITEM type, with data 0.
			block.getWorld().dropItem(block.getLocation(), new ItemStack(item, 1, (short) 0));
		}
		block.setType(Material.AIR);
	}

	private static void show(InventoryView view) {
		if (view != null) {
			Inventory menu = view.getTopInventory();
			System.out.println("menu \"" + view.getTitle() + "\"");
			for (int slot = 0; slot < menu.getSize(); slot++) {
				System.out.println(slot + " " + menu.getItem(slot));
			}
		}
	}
}
