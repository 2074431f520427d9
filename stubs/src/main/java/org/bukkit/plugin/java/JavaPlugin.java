// Bukkit stand-in, see README.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private File dataFolder;
	private FileConfiguration config;

	/** The host's part: hands the plug-in its data folder. */
	public final void init(File dataFolder) { this.dataFolder = dataFolder; }
	public void onEnable() {}
	public void onDisable() {}

	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (file.exists()) return;
		dataFolder.mkdirs();
		try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
			Files.copy(in, file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Reads only the saved file; Bukkit's also fills missing keys from the jar's config.yml as
	 * defaults.
	 */
	public FileConfiguration getConfig() {
		if (config == null) config = new FileConfiguration(new File(dataFolder, "config.yml"));
		return config;
	}
}
