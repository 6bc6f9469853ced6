/*
 * Plugin entry point: enabling it registers the chat listener and binds the pwc command to
 * Commands, each given this plugin for config access.
 */
package me.star.perworldchat;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	public void onEnable() {
		
		registerEvents();
		
		registerCommands();
	}
	
	public void registerEvents() {
		PluginManager pm = Bukkit.getPluginManager();
		
		pm.registerEvents(new ChatListener(this), this);
	}
	
	public void registerCommands() {
		Commands chatExecutor = new Commands(this);
		getCommand("pwc").setExecutor(chatExecutor);
	}
	
}
