// Stand-in for the Bukkit API: the base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

	private File dataFolder;
	private Map<String, PluginCommand> commands;
	private FileConfiguration config;

	/** Called by the server before onEnable: the plug-in's data folder and the commands of its plugin.yml. */
	public final void init(File dataFolder, Map<String, PluginCommand> commands) {
		this.dataFolder = dataFolder;
		this.commands = commands;
	}

	public void onEnable() {
	}

	/** The command that plugin.yml declares under this name, or null. */
	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	/** The config, read from config.yml on first use. */
	public FileConfiguration getConfig() {
		if(config == null) {
			reloadConfig();
		}
		return config;
	}

	/** Writes the whole config to config.yml in the data folder. */
	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch(IOException e) {
			// Bukkit logs this failure instead.
			throw new UncheckedIOException(e);
		}
	}

	/** Reads config.yml anew; the config is empty when there is no such file. */
	public void reloadConfig() {
		try {
			// Defaults from a bundled config.yml, which Bukkit adds, are not applied.
			config = FileConfiguration.load(new File(dataFolder, "config.yml"));
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
