// Stand-in for a CraftBukkit server with Vault, not their code: it loads the plugins in plugins/, keeps who is online,
// banned, op, whitelisted and granted which permission, and turns console lines into the events a Bukkit server fires.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerLoginEvent.Result;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private static final String[] REFUSALS = { "", "The server is full!", "You are banned from this server!", "You are not white-listed on this server!" };
	private final Map<String, Player> online = new LinkedHashMap<String, Player>();
	private final Set<String> ops = new HashSet<String>(), banned = new HashSet<String>(), whitelisted = new HashSet<String>(), grants = new HashSet<String>();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final World world = new World("world");
	private final StringBuilder out = new StringBuilder();
	private boolean whitelist, stopped;
	private int maxPlayers = 20;

	public Server() {
		Bukkit.setServer(this);
		new File("plugins").mkdir();
		servicesManager.register(Permission.class, new Permission() {
			public boolean has(Player player, String permission) {
				return grants.contains(player.getName().toLowerCase() + " " + permission);
			}
		});
	}

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		Server server = new Server();
		for (File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
			server.load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader()));
		}
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; !server.stopped && (line = console.readLine()) != null;) System.out.print(server.run(line));
	}

	// Reads plugin.yml through the loader, creates the main class and enables it.
	public void load(ClassLoader loader) throws Exception {
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).newInstance();
		plugin.initialize(this, description);
		plugins.add(plugin);
		plugin.onEnable();
	}

	// Runs one console line and gives back what it printed.
	public String run(String line) {
		out.setLength(0);
		try {
			command(line.trim().split(" ", 3));
		} catch (RuntimeException e) {
			print("Error: " + e);
		}
		return out.toString();
	}

	private void command(String[] words) {
		String name = words.length > 1 ? words[1] : "";
		switch (words[0]) {
		case "join": join(new Player(name)); break;
		case "quit": quit(player(name)); break;
		case "chat": chat(player(name), words[2]); break;
		case "kick": kick(player(name), "Kicked by an operator."); break;
		case "ban":
			banned.add(name.toLowerCase());
			if (online.containsKey(name.toLowerCase())) kick(player(name), "Banned by an operator.");
			break;
		case "pardon": banned.remove(name.toLowerCase()); break;
		case "op": ops.add(name.toLowerCase()); break;
		case "perm": grants.add(name.toLowerCase() + " " + words[2]); break;
		case "whitelist":
			if (name.equals("add")) whitelisted.add(words[2].toLowerCase());
			else whitelist = name.equals("on");
			break;
		case "maxplayers": maxPlayers = Integer.parseInt(name); break;
		case "stop": stop(); break;
		default: print("Unknown command: " + words[0]);
		}
	}

	private Player player(String name) {
		Player player = online.get(name.toLowerCase());
		if (player == null) throw new IllegalArgumentException(name + " is not online");
		return player;
	}

	private void join(Player player) {
		String key = player.getName().toLowerCase();
		Result result = banned.contains(key) ? Result.KICK_BANNED : whitelist && !whitelisted.contains(key) ? Result.KICK_WHITELIST
				: online.size() >= maxPlayers ? Result.KICK_FULL : Result.ALLOWED;
		PlayerLoginEvent login = new PlayerLoginEvent(player, result, REFUSALS[result.ordinal()]);
		pluginManager.callEvent(login);
		// Listeners cannot change the outcome here, since the result is fixed before the event; in
		// Bukkit a listener's allow or disallow decides whether the player gets in.
		if (result != Result.ALLOWED) {
			print(player.getName() + " was refused: " + login.getKickMessage());
			return;
		}
		online.put(key, player);
		PlayerJoinEvent join = new PlayerJoinEvent(player, player.getName() + " joined the game.");
		pluginManager.callEvent(join);
		broadcastMessage(join.getJoinMessage());
	}

	private void quit(Player player) {
		PlayerQuitEvent quit = new PlayerQuitEvent(player, player.getName() + " left the game.");
		pluginManager.callEvent(quit);
		broadcastMessage(quit.getQuitMessage());
		online.remove(player.getName().toLowerCase());
	}

	// A command by an op is run after its event as the console would run it.
	private void chat(Player player, String text) {
		// Plain chat fires no event here, where Bukkit fires a chat event that plugins can cancel
		// or rewrite.
		if (!text.startsWith("/")) {
			broadcastMessage("<" + player.getName() + "> " + text);
			return;
		}
		pluginManager.callEvent(new PlayerCommandPreprocessEvent(player, text));
		// The command runs from the typed text even if a listener cancelled the event or changed
		// its message; Bukkit would honour both.
		if (player.isOp() && text.matches("/(kick|ban|pardon|unban) \\S+")) command(text.substring(1).replaceFirst("^unban", "pardon").split(" "));
	}

	public void kick(Player player, String reason) {
		PlayerKickEvent kick = new PlayerKickEvent(player, reason, player.getName() + " left the game.");
		// The kick goes ahead even if a listener wants it stopped, unlike Bukkit, whose kick event
		// can be cancelled.
		pluginManager.callEvent(kick);
		print(player.getName() + " was kicked: " + kick.getReason());
		broadcastMessage(kick.getLeaveMessage());
		online.remove(player.getName().toLowerCase());
	}

	private void stop() {
		for (JavaPlugin plugin : plugins) plugin.onDisable();
		online.clear();
		stopped = true;
	}

	public void print(String line) {
		out.append(line).append('\n');
	}

	public int broadcastMessage(String message) {
		if (message != null) print("broadcast: " + message);
		return online.size();
	}

	public Player[] getOnlinePlayers() {
		return online.values().toArray(new Player[0]);
	}

	public boolean isOp(String name) {
		return ops.contains(name.toLowerCase());
	}

	public boolean isBanned(String name) {
		return banned.contains(name.toLowerCase());
	}

	public World getWorld() {
		return world;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}
}
