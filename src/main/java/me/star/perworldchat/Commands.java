/*
 * Handles the pwc command for players and maintains the config layout that chat routing reads:
 * "Worlds.<world>.Group" holds a world's group as a single string, "Groups" lists known group
 * names, and "Linked.<group>.Worlds" lists the worlds that share a group's chat. link puts the
 * player's current world into a group and takes it out of any previous one, unlink takes it out
 * again, global broadcasts to the whole server, and help, reload and the usage list round it out.
 * Every config write is followed by saveConfig and reloadConfig before the next step reads the
 * config again.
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
 * Executor bound to pwc in Main; it holds no state beyond the plugin reference.
 */
public class Commands implements CommandExecutor {
	
	private Plugin Core;
	
	// Used to access the config
	public Commands(Plugin Main) {
		this.Core = Main;
	}
	
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
    	
    	
    
    	if(cmd.getName().equalsIgnoreCase("pwc")) {
    		
    		// Non-players are rejected before the cast below, which would otherwise throw for the
    		// console.
    		if(!(sender instanceof Player)) {
        		sender.sendMessage(ChatColor.RED + "You must be player!");
        		return true;
        	}
    		
    		Player p = (Player) sender;
    		
    		// Usage lines are filtered by permission node; the version line goes to every player.
    		if(args.length == 0) {
    			if(p.hasPermission("perworldchat.override")) {
    				p.sendMessage(ChatColor.RED + "/pwc global <insert message here>");
    			}
    			if(p.hasPermission("perworldchat.link")) {
    				p.sendMessage(ChatColor.RED + "/pwc link <group>");
    				p.sendMessage(ChatColor.RED + "/pwc unlink <group>");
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
    		
    		if(args[0].equalsIgnoreCase("link")) {
    			
    			// link needs exactly one group name; with any other count the branch ends without
    			// a message at the final return true.
    			if(args.length == 2) {
    				
    				// The same node as the usage lines that offer link and unlink.
    				if(p.hasPermission("perworldchat.link")) {
    	    			
    					// The group is always applied to the world the player is standing in.
    					String world = p.getWorld().getName();
    					String group = args[1];
    					
    					List<String> groups = Core.getConfig().getStringList("Groups");
    					
    					// A first-time world gets an entry holding its own name, which the later
    					// writes under it build on.
    					if(!Core.getConfig().contains("Worlds." + world)) {
    						
    						Core.getConfig().set("Worlds." + world, world);
    						Core.saveConfig();
    						Core.reloadConfig();
    					}
    					
    					// New group names are appended to Groups, which unlink checks before it
    					// will act.
    					if(!(groups.contains(group))) {
    						
    						groups.add(group);
    						
    						Core.getConfig().set("Groups", groups);
    	    				Core.saveConfig();
    	    				Core.reloadConfig();
    	    				
    					}
    					
    					// Creates the group's entry under "Linked" if it is missing
    					if(!(Core.getConfig().contains("Linked." + group))) {
    						Core.getConfig().set("Linked." + group, group);
    						Core.saveConfig();
    						Core.reloadConfig();
    					}
    					
    					List<String> linked = Core.getConfig().getStringList("Linked." + group + ".Worlds"); 
    					
						// The world is added only once, so repeated links to the same group leave
						// the list unchanged.
						if(!(linked.contains(world))) {
							
							linked.add(world);
							Core.getConfig().set("Linked." + group + ".Worlds", linked);
							
							Core.saveConfig();
							Core.reloadConfig();
						}
						
						// This overwrites any earlier group for the world, and the world leaves the
						// old group's "Linked" list.
						String old = Core.getConfig().getString("Worlds." + world + ".Group");
						// For example, nether in red linked to blue: nether joins
						// Linked.blue.Worlds above, leaves Linked.red.Worlds here, and its Group
						// becomes blue; linking again to the group it already has skips this step
						// because old equals group.
						if(old != null && !old.equals(group)) {
							List<String> oldLinked = Core.getConfig().getStringList("Linked." + old + ".Worlds");
							oldLinked.remove(world);
							Core.getConfig().set("Linked." + old + ".Worlds", oldLinked);
						}
						Core.getConfig().set("Worlds." + world + ".Group", group);
						
						// One save and reload covers both the old group's list and the new Group
						// value.
						Core.saveConfig();
						Core.reloadConfig();
						
						p.sendMessage(ChatColor.GREEN + "Set " + world + "'s group to " + group + "!");
	    	    		return true;
						
    	    			
        			} else {
        				
        				p.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
        				return true;
        				
        			}
    				
        			
    				
    			}
    			
    			
    		} else if(args[0].equalsIgnoreCase("unlink")) {
    			
    			// unlink, like link, needs exactly one group name; other counts fall through to
    			// the final return true.
    			if(args.length == 2) {
    				
    				if(p.hasPermission("perworldchat.link")) {
    	    			
    					String world = p.getWorld().getName();
    					String group = args[1];
    					
    					List<String> groups = Core.getConfig().getStringList("Groups");
    					
    					// Worlds that link has never touched are refused before any change.
    					if(!Core.getConfig().contains("Worlds." + world)) {
    						
    						p.sendMessage(ChatColor.RED + world + " has not been altered by SimplePerWorldChat yet!");
    						return true;
    					}
    					
    					// The group must be one recorded in Groups; unknown names stop here with
    					// nothing saved.
    					if(!(groups.contains(group))) {
    						
    						p.sendMessage(ChatColor.RED + "The group " + group + " does not exist!");
    						return true;
    					}
    					
    					List<String> linked = Core.getConfig().getStringList("Linked." + group + ".Worlds"); 
    					// If the world is not in this group's list, the list is left as is but the
    					// steps below still run.
    					if(linked.contains(world)) {
    						
    						linked.remove(world);
    						
    						Core.getConfig().set("Linked." + group + ".Worlds", linked);
    						Core.saveConfig();
    						Core.reloadConfig();
    						
    					}
    					
    					// Setting the path to null removes the key, so the world no longer has a
    					// Group; this happens even if the world's Group named a different group
    					// than the one given.
    					Core.getConfig().set("Worlds." + world + ".Group", null);
    					
    					Core.saveConfig();
    					Core.reloadConfig();
    					
    					p.sendMessage(ChatColor.GREEN + "Removed " + world + " from group " + group + "!");
    					return true;
    					
                		
                		
    	    			
    				} else {
        				
        				p.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
        				return true;
        				
        			}
    				
        			
    				
    			}
    			
    			
    		} else if(args[0].equalsIgnoreCase("global")) {
    			
    			
    			
    			if(p.hasPermission("perworldchat.override")) {
    				
    				if(args.length > 1) {
        				
        				String message = "";
        				
        				// Words after global are joined with one space each, so global hi all
        				// yields "hi all" once trim strips the last space.
        				for(int i=1; i < args.length; i++) {
        					message += args[i] + " ";
        				}
        				
        				message = message.trim();
        				
        				// broadcastMessage reaches every online player in every world.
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
 		
    			
    		} else if(args[0].equalsIgnoreCase("help")) {
    			
    			// The help lines go in full to anyone holding perworldchat.help, without filtering
    			// by the other nodes.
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
    		
    			// The config is re-read from the file, so hand edits take effect; chat routing
    			// reads the config again on each message.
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
    			
    			// Unknown sub-commands get an error line followed by the same filtered usage list
    			// as the bare command.
    			p.sendMessage(ChatColor.RED + "Invalid sub-command!");
    			if(p.hasPermission("perworldchat.override")) {
    				p.sendMessage(ChatColor.RED + "/pwc global <insert message here>");
    			}
    			if(p.hasPermission("perworldchat.link")) {
    				p.sendMessage(ChatColor.RED + "/pwc link <group>");
    				p.sendMessage(ChatColor.RED + "/pwc unlink <group>");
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
    	
        // Returning true here, also reached when link or unlink has the wrong argument count,
        // stops Bukkit from printing the command's usage text.
        return true;
    }

}
