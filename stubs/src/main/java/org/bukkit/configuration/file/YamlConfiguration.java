// Stand-in for Bukkit's YamlConfiguration.
package org.bukkit.configuration.file;

import java.io.File;

public class YamlConfiguration extends FileConfiguration {

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration configuration = new YamlConfiguration();
		if (file.exists()) {
			try {
				configuration.load(file);
			} catch (Exception e) {
				// Bukkit logs load failures through its logger; this stub prints them to standard
				// output.
				System.out.println("error: cannot load " + file + ": " + e);
			}
		}
		return configuration;
	}
}
