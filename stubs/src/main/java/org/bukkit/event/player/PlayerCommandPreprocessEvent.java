// Stand-in for Bukkit's org.bukkit.event.player.PlayerCommandPreprocessEvent, not its code.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerCommandPreprocessEvent extends PlayerEvent {
	private final String message;

	public PlayerCommandPreprocessEvent(Player player, String message) {
		super(Type.PLAYER_COMMAND_PREPROCESS, player);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
