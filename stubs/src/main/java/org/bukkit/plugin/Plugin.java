// Stand-in for the Bukkit API: a plug-in, as its listeners and executors see it.
package org.bukkit.plugin;

import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {

	FileConfiguration getConfig();

	void saveConfig();

	void reloadConfig();
}
