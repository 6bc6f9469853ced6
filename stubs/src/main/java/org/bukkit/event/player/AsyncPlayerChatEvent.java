// Stand-in for the Bukkit API: a player's chat line, sent to the players left in its recipients.
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;

public class AsyncPlayerChatEvent {

	private final Player player;
	private final Set<Player> recipients;

	public AsyncPlayerChatEvent(Player player, Set<Player> recipients) {
		this.player = player;
		this.recipients = recipients;
	}

	public Player getPlayer() {
		return player;
	}

	public Set<Player> getRecipients() {
		return recipients;
	}
}
