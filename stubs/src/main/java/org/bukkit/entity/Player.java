// Stand-in for Bukkit's org.bukkit.entity.Player, not its code: a name whose state the stand-in server keeps.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.World;

public class Player {
	private final String name;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return Bukkit.getServer().isOp(name);
	}

	public boolean isBanned() {
		return Bukkit.getServer().isBanned(name);
	}

	public World getWorld() {
		return Bukkit.getServer().getWorld();
	}

	/**
	 * This is printed as test output, not sent to a client as in Bukkit.
	 */
	public void sendMessage(String message) {
		Bukkit.getServer().print("to " + name + ": " + message);
	}

	public void kickPlayer(String message) {
		Bukkit.getServer().kick(this, message);
	}
}
