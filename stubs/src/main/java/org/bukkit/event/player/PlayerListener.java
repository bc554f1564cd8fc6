// Stand-in for Bukkit's org.bukkit.event.player.PlayerListener (1.0 era), not its code: handlers that do nothing.
package org.bukkit.event.player;

import org.bukkit.event.Listener;

public class PlayerListener implements Listener {
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
	}

	public void onPlayerJoin(PlayerJoinEvent event) {
	}

	public void onPlayerLogin(PlayerLoginEvent event) {
	}

	public void onPlayerQuit(PlayerQuitEvent event) {
	}

	public void onPlayerKick(PlayerKickEvent event) {
	}
}
