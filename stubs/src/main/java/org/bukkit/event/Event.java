// Stand-in for Bukkit's org.bukkit.event.Event (1.0 era), not its code: an event knows its type.
package org.bukkit.event;

public abstract class Event {
	public enum Type {
		PLAYER_COMMAND_PREPROCESS, PLAYER_JOIN, PLAYER_LOGIN, PLAYER_QUIT, PLAYER_KICK
	}

	/**
	 * Bukkit also has Lowest to Monitor, but only Normal exists here.
	 */
	public enum Priority {
		Normal
	}

	private final Type type;

	protected Event(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}
}
