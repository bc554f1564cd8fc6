// Stand-in for Bukkit's org.bukkit.event.player.PlayerKickEvent, not its code.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Unlike Bukkit's kick event, this one cannot be cancelled.
 */
public class PlayerKickEvent extends PlayerEvent {
	private String reason, leaveMessage;

	public PlayerKickEvent(Player player, String reason, String leaveMessage) {
		super(Type.PLAYER_KICK, player);
		this.reason = reason;
		this.leaveMessage = leaveMessage;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getLeaveMessage() {
		return leaveMessage;
	}

	public void setLeaveMessage(String leaveMessage) {
		this.leaveMessage = leaveMessage;
	}
}
