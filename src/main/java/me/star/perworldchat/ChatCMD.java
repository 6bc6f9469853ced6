/*
 * Handles the pwc command for players, keeping its state in the plugin config, which every branch
 * reads through Core.getConfig(). With no arguments or an unknown sub-command it lists only the
 * sub-commands the player holds permissions for; global broadcasts a message to the whole server;
 * link records the player's current world under "LinkedWorlds", adds the group name to the
 * "Groups" string list and stores the group at "Worlds.<world>.Group" as a list; unlink removes
 * the world from "LinkedWorlds". Each write is followed by saveConfig and reloadConfig, so the
 * file on disk matches memory after every step.
 */
package me.star.perworldchat;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Command executor that routes pwc sub-commands by the first argument, compared
 * case-insensitively.
 */
public class ChatCMD implements CommandExecutor {
	
	// Used to access the config
	private Plugin Core;
	
	/**
	 * Keeps the plugin so every sub-command reads and saves the same config object.
	 */
	public ChatCMD(Plugin Main) {		
		this.Core = Main;
	}
	
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
    	
    	// Consoles and other non-players are turned away here, before the cast below would throw a
    	// ClassCastException.
    	if(!(sender instanceof Player)) {
    		sender.sendMessage(ChatColor.RED + "Must be a player!");
    		return true;
    	}
    	
    	Player p = (Player) sender;
    
    	// Any other command name skips all branches and ends at the final return true.
    	if(cmd.getName().equalsIgnoreCase("pwc")) {
    		
    		// Each usage line appears only if the player holds its node; the version line is shown
    		// to everyone.
    		if((args.length == 0)) {
    			if(p.hasPermission("perworldchat.override")) {
    				p.sendMessage(ChatColor.RED + "/pwc global <insert message here>");
    			}
    			if(p.hasPermission("perworldchat.link")) {
    				p.sendMessage(ChatColor.RED + "/pwc link");
    				p.sendMessage(ChatColor.RED + "/pwc unlink");
    			}
    			if(p.hasPermission("perworldchat.help")) {
    				p.sendMessage(ChatColor.RED + "/pwc help");
    			}
    			if(p.hasPermission("perworldchat.reload")) {
    				p.sendMessage(ChatColor.RED + "/pwc reload");
    			}
    			p.sendMessage(ChatColor.YELLOW + "PerWorldChat v.1 developed by ExampleAuthor");
    			return true;
    		}
    		
    		// Sub-command names ignore case, so GLOBAL and global behave alike.
    		if(args[0].equalsIgnoreCase("global")) {
    			
    			if(p.hasPermission("perworldchat.override")) {
    				
    				// With no text after global the player gets the usage line instead of an empty
    				// broadcast.
    				if(args.length > 1) {
        				
        				String message = "";
        				
        				// Each word from index 1 on is added with a trailing space; for args
        				// global, hi, all the loop builds "hi all " and the trim below leaves "hi
        				// all".
        				for(int i=1; i < args.length; i++) {
        					message += args[i] + " ";
        				}
        				
        				message = message.trim();
        				
        				// broadcastMessage reaches all online players regardless of their world.
        				Bukkit.broadcastMessage(ChatColor.DARK_GREEN + "PWC OverRide // " + ChatColor.GREEN + p.getName() + ": " + message);
        				return true;
        			} else {
        				if(p.hasPermission("perworldchat.override")) {
            				p.sendMessage(ChatColor.RED + "/pwc global <insert message here>");
        				}
        				p.sendMessage(ChatColor.YELLOW + "PerWorldChat v.1 developed by ExampleAuthor");
        				return true;
        			}
    				
    			} else {
    				
    				p.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
    				return true;
    				
    			}
    			
    		} else if(args[0].equalsIgnoreCase("link")) {
    			
    			if(p.hasPermission("perworldchat.link")) {
    				
    				// Exactly one group name must follow link; any other count, or a player
    				// without perworldchat.link, leaves this branch without a message and reaches
    				// the final return true.
    				if(args.length == 2) {
    	    			
    					String world = p.getWorld().getName();
    					String group = args[1];
    					
    					// Both lists are read once here, before the LinkedWorlds save and reload
    					// below, and the later steps edit these lists rather than reading the
    					// config again.
    					List<String> wgroups = Core.getConfig().getStringList("Worlds." + world + ".Group");
    					List<String> groups = Core.getConfig().getStringList("Groups");
    					
    					// The world joins the list of linked worlds that unlink reads.
    					List<String> linked = Core.getConfig().getStringList("LinkedWorlds");
    					if(!(linked.contains(world))) {
    						linked.add(world);
    						Core.getConfig().set("LinkedWorlds", linked);
    						Core.saveConfig();
    						Core.reloadConfig();
    					}
    					
    					// A group that is already in the "Groups" string list is not added again.
    					if(groups.contains(group)) {
    						
    						// The branch depends on whether the world already has an entry under
    						// Worlds; if not, one is created first.
    						if(Core.getConfig().contains("Worlds." + world)) {
    							
    							if(!(wgroups.contains(group))) {
    								
    								wgroups.add(group);
    								
    								// Keeps the newest group by dropping the first element: a
    								// world in red linked to blue goes from [red] to [red, blue]
    								// and then to [blue].
    								if(wgroups.size() > 1) {
    									wgroups.remove(0);
    									p.sendMessage(ChatColor.RED + "Overwriting old group, you cannot have more than one group for a world.");
    								}
    								
    								// The trimmed list replaces the stored one and is saved at
    								// once.
    								Core.getConfig().set("Worlds." + world + ".Group", wgroups);
    								Core.saveConfig();
    								Core.reloadConfig();
    								
    								p.sendMessage(ChatColor.GREEN + "Added " + world + " to the group " + group + "!");
    								return true;
    							} else {
    								
    								p.sendMessage(ChatColor.RED + world + " is already in the group " + group + "!");
    								return true;
    							}
    							
    						} else {
    							
    							// The new entry holds the world's own name as its value before the
    							// group list is written beneath it.
    							Core.getConfig().set("Worlds." + world, world);
    							Core.saveConfig();
								Core.reloadConfig();
    							
    							if(!(wgroups.contains(group))) {
    								
    								wgroups.add(group);
    								Core.getConfig().set("Worlds." + world + ".Group", wgroups);
    								
    								Core.saveConfig();
    								Core.reloadConfig();
    								
    								p.sendMessage(ChatColor.GREEN + "Added " + world + " to the group " + group + "!");
    								return true;
    							} else {
    								
    								p.sendMessage(ChatColor.RED + world + " is already in the group " + group + "!");
    								return true;
    							}
    							
    						}
    						
    					} else {
    						
    						// Reached when the group is new to the Groups list; the name is
    						// appended before the list is written back.
    						groups.add(group);
    						
    						// This checks for a path under "Groups.", not the string list, so it
    						// drops the name again only if "Groups.<group>" now exists.
    						if(Core.getConfig().contains("Groups." + group)) {
    							groups.remove(group);
    						}
    						
    						Core.getConfig().set("Groups", groups);
    	    				Core.saveConfig();
    	    				Core.reloadConfig();
    	    				
    	    				// From here the world is handled as in the branch above, now that the
    	    				// group name is recorded.
    	    				if(Core.getConfig().contains("Worlds." + world)) {
    	    					
    	    					if(!(wgroups.contains(group))) {
        								
            					wgroups.add(group);
            					
            					if(wgroups.size() > 1) {
									wgroups.remove(0);
									p.sendMessage(ChatColor.RED + "Overwriting old group, you cannot have more than one group for a world.");
								}
            					
            					Core.getConfig().set("Worlds." + world + ".Group", wgroups);
            					
            					Core.saveConfig();
            					Core.reloadConfig();
            					
            					p.sendMessage(ChatColor.GREEN + "Added " + world + " to the group " + group + "!");
            					return true;
            				} else {
            					
            					p.sendMessage(ChatColor.RED + world + " is already in the group " + group + "!");
            					return true;
            				}
    	    					
        				} else {
        					
        					// Same entry creation as above for a world seen for the first time.
        					Core.getConfig().set("Worlds." + world, world);
	    					Core.saveConfig();
							Core.reloadConfig();
	    					
	    					if(!(wgroups.contains(group))) {
	    						
	    						wgroups.add(group);
	    						Core.getConfig().set("Worlds." + world + ".Group", wgroups);
	    						
	        					Core.saveConfig();
	        					Core.reloadConfig();
	        					
	        					p.sendMessage(ChatColor.GREEN + "Added " + world + " to the group " + group + "!");
	        					return true;
	        				} else {
	        					
	        					p.sendMessage(ChatColor.RED + world + " is already in the group " + group + "!");
	        					return true;
	        				}
        					
        				}
						
    					
    				}
        			
    			}
    			
    			
    			}
    		} else if(args[0].equalsIgnoreCase("unlink")) {
    			
    			if(p.hasPermission("perworldchat.link")) {
    				
    				// unlink takes no group name; any extra argument gets the usage line instead.
    				if(args.length == 1) {
        				
        				List<String> linked = Core.getConfig().getStringList("LinkedWorlds");
            			String world = p.getWorld().getName();
            			
            			// Only a world already in LinkedWorlds can be removed; otherwise the
            			// player is told it is not linked and nothing is saved.
            			if(linked.contains(world)) {
            				
            				linked.remove(world);
            	    		
            	    		Core.getConfig().set("LinkedWorlds", linked);
            	    		Core.saveConfig();
            	    		Core.reloadConfig();
            	    		
            	    		p.sendMessage(ChatColor.GREEN + "Removed " + world + " from linked list.");
            	    		// The list is fetched again after the reload, so the player sees what
            	    		// is now stored.
            	    		p.sendMessage(ChatColor.GREEN + "List of linked worlds: "
            	    				+ Core.getConfig().getStringList("LinkedWorlds"));
            	    		return true;
            			} else {
            				
            				p.sendMessage(ChatColor.RED + world + " is not linked!");
            	    		return true;
            			}
            			
        			} else {
        				p.sendMessage(ChatColor.RED + "/pwc unlink");
        				return true;
        			}
        			
    			} else {
    				
    				p.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
        			return true;
        					
    			}
    			
    			
    		} else if(args[0].equalsIgnoreCase("help")) {
    			
    			// The help text lists every sub-command no matter which other nodes the player
    			// holds.
    			if(p.hasPermission("perworldchat.help")) {
    				p.sendMessage(ChatColor.GOLD + "====[PerWorldChat v.1 Help]====");
    				p.sendMessage(ChatColor.YELLOW + "/pwc - displays general information and the commands that you have access to.");
    				p.sendMessage(ChatColor.YELLOW + "/pwc global <message> - will broadcast a global message across all worlds.");
    				p.sendMessage(ChatColor.YELLOW + "/pwc link - will add the world you are standing in the to the list of linked worlds.");
    				p.sendMessage(ChatColor.YELLOW + "/pwc unlink - will remove the world you are standing in from the list of linked worlds.");
    				p.sendMessage(ChatColor.YELLOW + "/pwc reload - will reload config.");
    				p.sendMessage(ChatColor.GOLD + "====[PerWorldChat v.1 Developed by ExampleAuthor]====");
    			} else {
    				p.sendMessage(ChatColor.RED + "You do not have permission to display the help page!");
    			}
    			
    			return true;
    		} else if(args[0].equalsIgnoreCase("reload")) {
    		
    			// Every change is saved when it is made, so the reload loses none and takes hand
    			// edits of the file.
    			if(p.hasPermission("perworldchat.reload")) {
    				
    				// Reloads the config from disk.
    				Core.reloadConfig();
    				
    				p.sendMessage(ChatColor.GREEN + "PerWorldChat reloaded!");
    				
    				return true;
    			} else {
    				p.sendMessage(ChatColor.RED + "You do not have permission to reload the plugin!");
    				return true;
    			}
    		} else {
    			
    			// Unknown sub-commands get the same permission-filtered usage list as the bare
    			// command, headed by an error line.
    			p.sendMessage(ChatColor.DARK_RED + "Invalid sub-command!");
    			if(p.hasPermission("perworldchat.override")) {
    				p.sendMessage(ChatColor.RED + "/pwc global <insert message here>");
    			}
    			if(p.hasPermission("perworldchat.link")) {
    				p.sendMessage(ChatColor.RED + "/pwc link");
    				p.sendMessage(ChatColor.RED + "/pwc unlink");
    			}
    			if(p.hasPermission("perworldchat.help")) {
    				p.sendMessage(ChatColor.RED + "/pwc help");
    			}
    			if(p.hasPermission("perworldchat.reload")) {
    				p.sendMessage(ChatColor.RED + "/pwc reload");
    			}
    			p.sendMessage(ChatColor.YELLOW + "PerWorldChat v.1 developed by ExampleAuthor");
    			return true;
    		}
    		
    		
    		
    	}
    	
        // Returning true keeps Bukkit from printing the command's usage text, even when no branch
        // above handled the call.
        return true;
    }

}
