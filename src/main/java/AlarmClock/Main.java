/*
 * Plug-in entry point: onEnable stores the static instance before it builds the Configuration and
 * the event handler, because AlarmClockBlock and AlarmClockInventory find the data folder through
 * getInstance. onDisable asks the handler to close open menus.
 */
package AlarmClock;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	private static Main instance;

	private Configuration configuration;
	private AlarmClockHandler alarmClockHandler;

	@Override
	public void onEnable() {
		instance = this;
		
		configuration = new Configuration(false);
		
		alarmClockHandler = new AlarmClockHandler();
		Bukkit.getPluginManager().registerEvents(alarmClockHandler, this);
	}

	@Override
	public void onDisable() {
		alarmClockHandler.closeInventories();
	}

	/**
	 * "/alarmclock reload" builds a new Configuration, so edits to config.yml take effect without
	 * a restart. The file is read again but not saved.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Any other arguments return false, which makes Bukkit show the command's usage.
		if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
			// Replaces the field, so later getConfiguration calls see the reread values.
			configuration = new Configuration(true);
			
			sender.sendMessage(configuration.getPrefix() + "§aThe configuration has been reloaded.");
			return true;
		}
		return false;
	}

	public static Main getInstance() {
		return instance;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public AlarmClockHandler getAlarmClockHandler() {
		return alarmClockHandler;
	}

}
