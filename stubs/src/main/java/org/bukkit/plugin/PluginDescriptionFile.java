// Stand-in for Bukkit's org.bukkit.plugin.PluginDescriptionFile, not its code: name, main and version of a plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final String name, main, version;

	public PluginDescriptionFile(InputStream stream) {
		Map<String, Object> yaml = new Yaml().load(stream);
		name = String.valueOf(yaml.get("name"));
		main = String.valueOf(yaml.get("main"));
		version = String.valueOf(yaml.get("version"));
	}

	public String getName() {
		return name;
	}

	public String getMain() {
		return main;
	}

	public String getVersion() {
		return version;
	}
}
