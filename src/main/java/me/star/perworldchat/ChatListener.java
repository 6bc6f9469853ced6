package me.star.perworldchat;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.Plugin;

/**
 * Limits who receives each chat message based on the world links in the config.
 */
public class ChatListener implements Listener {
	
	private Plugin Core;
	
	// The config is accessed via this plugin object
	public ChatListener(Plugin Main) {
		this.Core = Main;
	}
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		
		// Gets the player
		Player p = e.getPlayer();
		
		// Gets the world the player is in.
		String world = p.getWorld().getName();
		
		// Gets the group this world is linked to.
		String group = Core.getConfig().getString("Worlds." + world + ".Group");
		
		// Generates a list of all the world links that this group has.
		List<String> linked = Core.getConfig().getStringList("Linked." + group + ".Worlds");
		
		// Clears list of recipiants in order to remove unwanted receipients
		e.getRecipients().clear();
		
		// Loop goes through each online player
		for(Player pl: Bukkit.getOnlinePlayers()) {
			
			String recievingworld = pl.getWorld().getName();
			
			// If the player's world is in the linked list then add them to the recipants
			if(linked.contains(recievingworld)) {
				e.getRecipients().add(pl);
			}
			
			// Players with perworldchat.admin receive every message, whatever world they are in.
			if(pl.hasPermission("perworldchat.admin")) {
				e.getRecipients().add(pl);
			}
			
			// Cycles through every player in the world of the player who sent the message
			for(Player pp: p.getWorld().getPlayers()) {
				
				e.getRecipients().add(pp);
				
			}
			
		}
		
	}

}
