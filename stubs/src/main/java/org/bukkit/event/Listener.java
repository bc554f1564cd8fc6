// Stand-in for Bukkit's org.bukkit.event.Listener, not its code.
package org.bukkit.event;

public interface Listener {
}
