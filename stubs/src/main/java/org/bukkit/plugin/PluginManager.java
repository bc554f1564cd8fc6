// Stand-in for Bukkit's org.bukkit.plugin.PluginManager (1.0 era), not its code: it hands each event to the listeners registered for its type.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PluginManager {
	private final Map<Event.Type, List<Listener>> listeners = new EnumMap<Event.Type, List<Listener>>(Event.Type.class);

	public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, Plugin plugin) {
		if (!listeners.containsKey(type)) listeners.put(type, new ArrayList<Listener>());
		// Priority and plugin are ignored, so listeners run in the order they were registered;
		// Bukkit orders them by priority.
		listeners.get(type).add(listener);
	}

	public void callEvent(Event event) {
		if (!listeners.containsKey(event.getType())) return;
		for (Listener registered : listeners.get(event.getType())) {
			// Only player listeners and these five event types are handled here.
			PlayerListener listener = (PlayerListener) registered;
			try {
				switch (event.getType()) {
				case PLAYER_COMMAND_PREPROCESS: listener.onPlayerCommandPreprocess((PlayerCommandPreprocessEvent) event); break;
				case PLAYER_JOIN: listener.onPlayerJoin((PlayerJoinEvent) event); break;
				case PLAYER_LOGIN: listener.onPlayerLogin((PlayerLoginEvent) event); break;
				case PLAYER_QUIT: listener.onPlayerQuit((PlayerQuitEvent) event); break;
				case PLAYER_KICK: listener.onPlayerKick((PlayerKickEvent) event); break;
				}
			} catch (RuntimeException e) {
				Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not pass event " + event.getType(), e);
			}
		}
	}
}
