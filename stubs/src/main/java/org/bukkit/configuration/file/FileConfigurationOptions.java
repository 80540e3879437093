// Stand-in for Bukkit's FileConfigurationOptions: whether save writes the defaults missing from the file.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

	private final FileConfiguration configuration;

	FileConfigurationOptions(FileConfiguration configuration) {
		this.configuration = configuration;
	}

	public FileConfigurationOptions copyDefaults(boolean value) {
		configuration.copyDefaults = value;
		return this;
	}
}
