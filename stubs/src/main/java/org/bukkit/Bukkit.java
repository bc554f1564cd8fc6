// Stand-in for Bukkit's org.bukkit.Bukkit, not its code: the static door to the one stand-in server.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public final class Bukkit {
	private static Server server;

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	/**
	 * Only an exact name matches here, case ignored; Bukkit's getPlayer also accepts the start of
	 * a name.
	 */
	public static Player getPlayer(String name) {
		for (Player player : server.getOnlinePlayers()) {
			if (player.getName().equalsIgnoreCase(name)) return player;
		}
		return null;
	}

	public static List<Player> matchPlayer(String name) {
		List<Player> matches = new ArrayList<Player>();
		for (Player player : server.getOnlinePlayers()) {
			if (player.getName().toLowerCase().contains(name.toLowerCase())) matches.add(player);
		}
		return matches;
	}
}
