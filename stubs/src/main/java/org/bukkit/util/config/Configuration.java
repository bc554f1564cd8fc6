// Stand-in for Bukkit's old org.bukkit.util.config.Configuration, not its code: a YAML file's top-level keys, on snakeyaml.
package org.bukkit.util.config;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class Configuration {
	private final File file;
	private Map<String, Object> root = new LinkedHashMap<String, Object>();
	private String header;

	public Configuration(File file) {
		this.file = file;
	}

	public void load() throws IOException {
		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			Map<String, Object> loaded = new Yaml().load(reader);
			if (loaded != null) root = loaded;
		}
	}

	// A section comes back as its map's text, e.g. {MessageToAll=..., MessageToPlayer=...}.
	public String getString(String path, String def) {
		// Only top-level keys are looked up; Bukkit's Configuration splits the path at dots into
		// nested sections.
		Object value = root.get(path);
		return value == null ? def : value.toString();
	}

	public void setProperty(String path, Object value) {
		// A dotted path is stored as one key, not nested as in Bukkit.
		root.put(path, value);
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public boolean save() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			if (header != null) writer.write(header + "\n");
			new Yaml(options).dump(root, writer);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
