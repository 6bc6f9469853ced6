// Stand-in for the Bukkit API: the static entry point, handed on to the stand-in server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

import standin.StandInServer;

public final class Bukkit {

	private static StandInServer server;

	private Bukkit() {
	}

	/**
	 * This replaces any earlier server silently, while Bukkit refuses a second one.
	 */
	public static void setServer(StandInServer server) {
		Bukkit.server = server;
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	/** Sends the message to every online player and to the console. */
	public static void broadcastMessage(String message) {
		server.broadcast(message);
	}
}
