// Stand-in for the Bukkit API: an online player.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {

	World getWorld();

	String getName();

	boolean hasPermission(String node);
}
