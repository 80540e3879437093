/*
 * Runs the plug-in end to end: each test starts the server's main method on target/classes, feeds
 * it a script of console commands through System.in, and checks the lines it prints, such as
 * sound, drop, menu and message lines. removeThePluginFolder wipes plugins/AlarmClock before every
 * test, so each test starts without clocks or config, while several runs inside one test share the
 * folder, which is how restarts are tested. Clock files are written ahead with writeClock and read
 * back with clock to check what the plug-in saved.
 */
package AlarmClock;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Before;
import org.junit.Test;

/**
 * Each test starts the server with the plug-in, as the README's start command does, and types
 * the player's actions into it.
 */
public class AlarmClockTest {

	/**
	 * A relative path, resolved against the working directory the tests run in.
	 */
	private static final File DATA_FOLDER = new File("plugins/AlarmClock");
	/**
	 * Gives a player head carrying the AlarmClockOwner tag clock, then places it at 1 64 1; the
	 * tag value becomes the clock file's name, as clock("clock") reads it back.
	 */
	private static final String PLACE = "give SKULL_ITEM 3 {AlarmClockOwner:\"clock\"}\nplace 1 64 1";
	/**
	 * The default menu title as printed, leading spaces included; the reload test shows it comes
	 * from config.yml.
	 */
	private static final String MENU = "menu \"             Alarm Clock\"";

	@Before
	public void removeThePluginFolder() throws IOException {
		if (DATA_FOLDER.exists()) {
			try (Stream<Path> paths = Files.walk(DATA_FOLDER.toPath())) {
				// Sorted in reverse, each path comes after everything inside it, so files go
				// before the folders holding them; File.delete fails on a folder that is not
				// empty.
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	private static InputStream script(String... lines) {
		// Puts one command on each line and ends the last with a newline too, so it is read as a
		// complete line.
		return new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes(UTF_8));
	}

	private static String run(String... lines) throws Exception {
		return run(script(lines));
	}

	private static String run(InputStream in) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setIn(in);
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			org.bukkit.craftbukkit.Main.main(new String[] {"target/classes"});
		} finally {
			System.setOut(console);
		}
		String output = out.toString("UTF-8");
		// Fails on any lowercase error in the output and shows the whole output as the message;
		// this check also holds for runs whose result a test ignores.
		assertFalse(output, output.contains("error"));
		return output;
	}

	private static List<String> lines(String output, String start) {
		// With an empty start every line matches, which is how the menu's slots are counted.
		return Stream.of(output.split("\n")).filter(line -> line.startsWith(start)).collect(Collectors.toList());
	}

	private static String lastMenu(String output) {
		// From the last menu line to the end of the output; with no menu line lastIndexOf gives -1
		// and substring throws.
		return output.substring(output.lastIndexOf("menu "));
	}

	private static File file(String id) {
		return new File(DATA_FOLDER, "AlarmClocks/" + id + ".yml");
	}

	private static FileConfiguration clock(String id) {
		return YamlConfiguration.loadConfiguration(file(id));
	}

	private static void writeClock(String id, String world, int x, String values) throws IOException {
		// Y and Z are fixed at 64 and 1, so clocks differ only by world and X; values is raw YAML
		// and must end in a newline.
		file(id).getParentFile().mkdirs();
		Files.write(file(id).toPath(), ("Location:\n  World: " + world + "\n  X: " + x + "\n  Y: 64\n  Z: 1\n" + values).getBytes(UTF_8));
	}

	@Test
	public void startWritesTheDefaultConfiguration() throws Exception {
		assertTrue(run().contains("enabling AlarmClock"));
		FileConfiguration config = YamlConfiguration.loadConfiguration(new File(DATA_FOLDER, "config.yml"));
		assertEquals("&6Alarm Clock", config.getString("Messages.ItemName"));
		// The default sound list holds exactly these two, which the sound-step tests rely on.
		assertEquals("[BLOCK_NOTE_HARP, BLOCK_NOTE_SNARE]", config.getStringList("Values.Sounds").toString());
	}

	@Test
	public void placingATaggedHeadMakesAClockFile() throws Exception {
		run(PLACE, "give SKULL_ITEM 3 {AlarmClockOwner:\"other\"}", "place 2 64 1");
		FileConfiguration clock = clock("clock");
		// The parsed YAML map checks the key order and the defaults of a new clock: disabled,
		// RingTicks 0, RingRepeatTicks 1000, harp at volume 0.2 and pitch 1.0.
		assertEquals("{Enabled=false, RingTicks=0, RingRepeatTicks=1000, RingSound=BLOCK_NOTE_HARP, RingVolume=0.2, RingPitch=1.0, "
				+ "Location={World=world, X=1, Y=64, Z=1}}", new org.yaml.snakeyaml.Yaml().load(new String(Files.readAllBytes(file("clock").toPath()), UTF_8)).toString());
		// The second head, tagged other, gets its own file, so clocks are kept apart by their tag.
		assertEquals(2, clock("other").getInt("Location.X"));
		assertEquals(1, clock.getInt("Location.X"));
	}

	@Test
	public void anUntaggedHeadIsAnOrdinaryHead() throws Exception {
		String output = run("give SKULL_ITEM 3", "place 1 64 1", "rightclick 1 64 1", "break 1 64 1");
		// The folder exists but holds no file: a head without the tag makes no clock.
		assertEquals(0, new File(DATA_FOLDER, "AlarmClocks").list().length);
		assertFalse(output.contains("menu"));
		assertTrue(output.contains("drop SKULL_ITEM:0 \"null\" at world 1 64 1"));
	}

	@Test
	public void rightClickOpensOneMenuWithTheClocksValues() throws Exception {
		writeClock("clock", "world", 1, "Enabled: true\nRingTicks: 6000\nRingPitch: 1.5\nRingSound: BLOCK_NOTE_SNARE\n");
		// The second right-click on the same clock must not print a second menu line.
		String output = run("wait 1", "rightclick 1 64 1", "rightclick 1 64 1");
		assertEquals(1, lines(output, "menu").size());
		assertEquals(MENU, lines(output, "menu").get(0));
		String menu = lastMenu(output);
		// A 45-slot menu: the ten item slots checked below plus 35 grey panes filling the rest.
		assertEquals(35, lines(menu, "").stream().filter(line -> line.endsWith(" STAINED_GLASS_PANE:7 \" \"")).count());
		// Ticks, pitch and sound each have a minus button, the current value and a plus button in
		// one column, 9 slots apart; slot 25 shows the enabled state.
		for (String slot : new String[] {"10 WOOD_BUTTON:0 \"§7- §e100 §7Ticks\"", "19 WATCH:0 \"§6Current Ticks§7: §e6000\"",
				"28 WOOD_BUTTON:0 \"§7+ §e100 §7Ticks\"", "12 WOOD_BUTTON:0 \"§7- §e0.1\"", "21 NOTE_BLOCK:0 \"§6Current Pitch§7: §e1.5\"",
				"30 WOOD_BUTTON:0 \"§7+ §e0.1\"", "14 WOOD_BUTTON:0 \"§6▲\"", "23 RECORD_3:0 \"§6Current Sound§7: §eBLOCK_NOTE_SNARE\"",
				"32 WOOD_BUTTON:0 \"§6▼\"", "25 INK_SACK:10 \"§aEnabled\""}) {
			assertTrue(slot, menu.contains("\n" + slot + "\n"));
		}
	}

	@Test
	public void menuClicksEditTheValuesAndAreCancelled() throws Exception {
		// From the defaults, click 10 takes 100 off 0 ticks and stays at 0, click 12 takes pitch
		// 1.0 to 0.9, click 14 steps harp to snare, and click 25 enables; the pane at 0 and slot
		// 28 of the player's own inventory change nothing.
		String menu = lastMenu(run(PLACE, "rightclick 1 64 1", "click 10", "click 12", "click 14", "click 25", "click 0", "click 28 own"));
		assertFalse(menu.contains("inventory"));
		assertTrue(menu.contains("\n0 STAINED_GLASS_PANE:7 \" \"\n"));
		assertTrue(menu.contains("Current Ticks§7: §e0\""));
		assertTrue(menu.contains("Current Pitch§7: §e0.9\""));
		assertTrue(menu.contains("Current Sound§7: §eBLOCK_NOTE_SNARE\""));
		assertTrue(menu.contains("\n25 INK_SACK:10 \"§aEnabled\"\n"));
	}

	@Test
	public void ticksAndPitchStayWithinTheirBounds() throws Exception {
		writeClock("high", "world", 1, "RingTicks: 23950\nRingPitch: 1.95\nRingSound: BLOCK_NOTE_SNARE\n");
		writeClock("low", "world", 2, "RingTicks: 50\nRingPitch: 0.05\nRingSound: BLOCK_NOTE_HARP\n");
		// Each clock goes one step past its bounds: the high clock's 23950 ticks plus 100 show
		// 23900, pitch 1.95 plus 0.1 shows 2.0, and snare steps down to harp; the low clock's 50
		// ticks minus 100 show 0 and pitch 0.05 minus 0.1 shows 0.0.
		String output = run("wait 1", "rightclick 1 64 1", "click 28", "click 30", "click 32", "close", "rightclick 2 64 1", "click 10", "click 12");
		// The high clock's menu output, from its first title line up to the low clock's title.
		String high = output.substring(output.indexOf(MENU), output.lastIndexOf(MENU));
		assertTrue(high.contains("Current Ticks§7: §e23900\""));
		assertTrue(high.contains("Current Pitch§7: §e2.0\""));
		assertTrue(high.contains("Current Sound§7: §eBLOCK_NOTE_HARP\""));
		assertTrue(lastMenu(output).contains("Current Ticks§7: §e0\""));
		assertTrue(lastMenu(output).contains("Current Pitch§7: §e0.0\""));
	}

	@Test
	public void anUnknownSoundStepsToTheEndsOfTheList() throws Exception {
		run();
		// Main's static instance stays set after the server returns, so the configuration is asked
		// directly; BASS is not in the list, so previous gives the last sound and next gives the
		// first.
		assertEquals("BLOCK_NOTE_SNARE", Main.getInstance().getConfiguration().getPreviousSound("BLOCK_NOTE_BASS"));
		assertEquals("BLOCK_NOTE_HARP", Main.getInstance().getConfiguration().getNextSound("BLOCK_NOTE_BASS"));
	}

	@Test
	public void closingSavesTheEditsToTheFileAndTheLiveClock() throws Exception {
		// Plus 100 ticks, plus 0.1 pitch, the next sound and enable, then close to save; time 90
		// puts the day just before the ring time of 100, so the 40 waited ticks pass it.
		String output = run(PLACE, "rightclick 1 64 1", "click 28", "click 30", "click 32", "click 25", "close", "rightclick 1 64 1", "close", "time 90", "wait 40");
		FileConfiguration clock = clock("clock");
		assertTrue(clock.getBoolean("Enabled"));
		assertEquals(100, clock.getInt("RingTicks"));
		assertEquals(1.1, clock.getDouble("RingPitch"), 0);
		assertEquals("BLOCK_NOTE_SNARE", clock.getString("RingSound"));
		// The menu does not edit RingRepeatTicks, so it keeps the default 1000.
		assertEquals(1000, clock.getInt("RingRepeatTicks"));
		assertEquals(1, clock.getInt("Location.X"));
		// Six menu lines: one for the first opening, one after each of the four clicks, and one
		// for reopening.
		assertEquals(6, lines(output, "menu").size());
		assertTrue(lastMenu(output).contains("Current Ticks§7: §e100\""));
		// The live clock rings with the saved snare and pitch 1.1 without a restart, at the file's
		// volume 0.2.
		assertTrue(output.contains("sound BLOCK_NOTE_SNARE at world 1 64 1 volume 0.2 pitch 1.1 tick "));
	}

	@Test
	public void anEnabledClockRingsFromItsTimeForItsRepeatTicksOnceADay() throws Exception {
		writeClock("ringing", "world", 1, "Enabled: true\nRingTicks: 6000\nRingRepeatTicks: 100\nRingSound: BLOCK_NOTE_HARP\nRingVolume: 0.5\nRingPitch: 1.5\n");
		writeClock("silent", "world", 2, "Enabled: false\nRingTicks: 6000\nRingRepeatTicks: 100\nRingSound: BLOCK_NOTE_HARP\nRingVolume: 0.5\nRingPitch: 1.5\n");
		// Time 5900 plus 24200 waited ticks reaches 30100, so the run passes the ring time 6000 on
		// two days.
		List<String> sounds = lines(run("time 5900", "wait 24200"), "sound");
		// checked at 5980, 6000, ...: not before 6000, once only while ringing, until 6100 has passed
		assertEquals(52, sounds.size());
		assertEquals("sound BLOCK_NOTE_HARP at world 1 64 1 volume 0.5 pitch 1.5 tick 6000", sounds.get(0));
		// Sound 25 at 6100 closes the first day's 26 sounds; sound 26 comes at 30000, which is
		// 6000 on the next day, 24000 ticks later.
		assertTrue(sounds.get(25).endsWith(" tick 6100"));
		assertTrue(sounds.get(26).endsWith(" tick 30000"));
		// All 52 come from the enabled clock at X 1 and no line repeats; the disabled clock at X 2
		// stays silent.
		assertEquals(52, sounds.stream().filter(sound -> sound.contains(" world 1 64 1 ")).distinct().count());
	}

	@Test
	public void clocksComeBackAfterARestart() throws Exception {
		// The first run saves 100 ticks and enabled; the second run in this test keeps the folder,
		// as @Before runs only once per test.
		run(PLACE, "rightclick 1 64 1", "click 28", "click 25", "close");
		// A clock in a world the server does not have; it must print no error and must not stop
		// the clock in world from ringing.
		writeClock("elsewhere", "world_nether", 2, "Enabled: true\n");
		String output = run("wait 1", "rightclick 1 64 1", "close", "time 90", "wait 20");
		assertTrue(lastMenu(output).contains("Current Ticks§7: §e100\""));
		assertTrue(output.contains("sound BLOCK_NOTE_HARP at world 1 64 1 volume 0.2 pitch 1.0 tick "));
	}

	@Test
	public void stoppingTheServerSavesAnOpenMenu() throws Exception {
		// The script ends with the menu still open, so only the server's shutdown can have saved
		// the added 100 ticks to the file.
		run(PLACE, "rightclick 1 64 1", "click 28");
		assertEquals(100, clock("clock").getInt("RingTicks"));
	}

	@Test
	public void reloadRereadsTheConfigurationWithoutSavingIt() throws Exception {
		Path config = new File(DATA_FOLDER, "config.yml").toPath();
		// The first stream's read runs once, when the server first reads its input after writing
		// the default config.yml: it renames the menu, removes harp from the sounds and appends a
		// comment, then returns -1 so reading moves on to the script.
		String output = run(new SequenceInputStream(new InputStream() {
			@Override
			public int read() throws IOException {
				String text = new String(Files.readAllBytes(config), UTF_8);
				Files.write(config, (text.replace("             Alarm Clock", "Wecker").replace("  - BLOCK_NOTE_HARP\n", "") + "# kept\n").getBytes(UTF_8));
				return -1;
			}
		}, script("/alarmclock reload", PLACE, "rightclick 1 64 1")));
		// The reload reply starts with the configured prefix.
		assertTrue(output.contains("message §7[§cAlarm Clock§7] "));
		assertTrue(output.contains("menu \"Wecker\""));
		// With harp removed, a new clock takes snare, the first sound left in the list.
		assertEquals("BLOCK_NOTE_SNARE", clock("clock").getString("RingSound"));
		// The appended comment is still there, so reload did not write config.yml.
		assertTrue(new String(Files.readAllBytes(config), UTF_8).endsWith("# kept\n"));
	}

	@Test
	public void breakingAClockDropsTheClockItemThatMakesItAgain() throws Exception {
		List<String> drops = lines(run(PLACE, "break 1 64 1"), "drop");
		assertEquals(1, drops.size());
		// The dropped item is the clock head with its owner tag and a textured SkullOwner, so it
		// can be placed again.
		assertTrue(drops.get(0).startsWith("drop SKULL_ITEM:3 \"§6Alarm Clock\" {AlarmClockOwner:\"clock\",SkullOwner:{Id:"));
		assertTrue(drops.get(0).contains("Properties:{textures:[{Value:\"eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6"));
		assertFalse(file("clock").exists());
		// A new run gives back the dropped item's NBT, from its first brace to the last " at ";
		// placing it makes the clock file again at X 3 with the defaults, Enabled false.
		run("give SKULL_ITEM 3 " + drops.get(0).substring(drops.get(0).indexOf('{'), drops.get(0).lastIndexOf(" at ")), "place 3 64 1");
		assertEquals(3, clock("clock").getInt("Location.X"));
		assertFalse(clock("clock").getBoolean("Enabled"));
	}

	@Test
	public void breakingInCreativeDropsNothing() throws Exception {
		// In creative mode no item drops, yet the clock file is still removed.
		assertFalse(run(PLACE, "gamemode creative", "break 1 64 1").contains("drop"));
		assertFalse(file("clock").exists());
	}

	@Test
	public void aBlockPlacedWhereAClockWasBreaksAsItself() throws Exception {
		// After the clock is broken, stone placed on the same spot opens no menu and drops as
		// stone; drop 0 is the clock's.
		String output = run(PLACE, "break 1 64 1", "give STONE 0", "place 1 64 1", "rightclick 1 64 1", "break 1 64 1");
		assertFalse(output.contains("menu"));
		assertEquals("drop STONE:0 \"null\" at world 1 64 1", lines(output, "drop").get(1));
	}

	@Test
	public void breakingARingingClockWithItsMenuOpenClosesItAndLeavesNoFile() throws Exception {
		// Enabled with RingTicks 0, so it rings from the start of the run; its last sound line
		// must be at tick 24, when it is broken, though the run waits 20 more ticks.
		writeClock("clock", "world", 1, "Enabled: true\nRingTicks: 0\nRingRepeatTicks: 1000\nRingSound: BLOCK_NOTE_HARP\nRingVolume: 0.2\nRingPitch: 1.0\n");
		String output = run("wait 24", "rightclick 1 64 1", "break 1 64 1", "wait 20",
				"give SKULL_ITEM 3 {AlarmClockOwner:\"other\"}", "place 2 64 1", "rightclick 2 64 1");
		assertFalse(file("clock").exists());
		// Two menu lines, the broken clock's and the new clock's, so a menu still opens after the
		// break.
		assertEquals(2, lines(output, "menu").size());
		assertTrue(lines(output, "sound").get(lines(output, "sound").size() - 1).endsWith(" tick 24"));
	}

	@Test
	public void explosionsDropTheClockItemsAndTheOtherBlocks() throws Exception {
		// The entity explosion covers the clock at 1 and the stone at 3, the block explosion the
		// clock at 2 and the stone at 4; the drops come in that order.
		List<String> drops = lines(run(PLACE, "give SKULL_ITEM 3 {AlarmClockOwner:\"other\"}", "place 2 64 1", "give STONE 0", "place 3 64 1", "place 4 64 1",
				"explode entity 1 64 1 3 64 1", "explode block 2 64 1 4 64 1"), "drop");
		assertEquals(4, drops.size());
		assertTrue(drops.get(0).contains("{AlarmClockOwner:\"clock\",") && drops.get(0).endsWith(" at world 1 64 1"));
		assertEquals("drop STONE:0 \"null\" at world 3 64 1", drops.get(1));
		assertTrue(drops.get(2).contains("{AlarmClockOwner:\"other\",") && drops.get(2).endsWith(" at world 2 64 1"));
		assertEquals("drop STONE:0 \"null\" at world 4 64 1", drops.get(3));
		// Both clock files are gone after the explosions.
		assertFalse(file("clock").exists() || file("other").exists());
	}
}
