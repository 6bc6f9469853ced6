// Stand-in for the Bukkit API: the chat colours that the plug-in uses.
package org.bukkit;

public enum ChatColor {
	/**
	 * Bukkit's other colours are absent.
	 */
	DARK_GREEN('2'), DARK_RED('4'), GOLD('6'), GREEN('a'), RED('c'), YELLOW('e');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	/** The formatting code that a client reads in a message, such as "§c" for red. */
	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
