// Stand-in for Bukkit's org.bukkit.plugin.Plugin, not its code.
package org.bukkit.plugin;

public interface Plugin {
}
