/*
 * Runs the plugin's start and stop. On enable it checks the eight message files, reads the
 * OpMessage and UseVault switches from config.yml, takes the Vault permission provider when both
 * are in place, reads the newest release title from the files feed, and registers one listener for
 * five player events. CPerm picks which message file a player gets, and CF turns that pick into a
 * file. Players.txt keeps one joined name per line: NewJoin appends to it and CheckIfJoined
 * searches it.
 */
package me.torvibex.announcements;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.w3c.dom.Element;

public class Announcements extends JavaPlugin {
	/**
	 * Logs go to the logger named Minecraft.
	 */
	public static Logger log = Logger.getLogger("Minecraft");
	public static boolean Perm = false; //Vault permissions in use
	public static Permission perms = null;
	public static boolean OpMessage = false;
	/**
	 * Holds the feed's first item title, or the running version when the feed could not be read.
	 */
	public static String newVersion;
	public boolean Stop = false; //the server stops, its kicks are not announced
	private final AnnouncementsPlayerListener playerListener = new AnnouncementsPlayerListener(this);
	public Config config = new Config();
	private final File Players = new File(Config.configDir + "Players.txt");

	public void onEnable() {
		String Version = getDescription().getVersion();
		// The running version is shared with Config through its static map under the key Version.
		Config.VersionHM.put("Version", Version);
		// The loop variable Perm shadows the static field of the same name. Each of the eight
		// names goes through CF to a file before the readList calls below read config.yml.
		for (String Perm : new String[] { "configFile", "Default", "Op", "1", "2", "3", "4", "5" }) {
			config.checkConfig(CF(Perm), true);
		}
		OpMessage = Boolean.parseBoolean(config.readList("OpMessage", null, "configFile"));
		RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
		// parseBoolean gives false for anything but a case-insensitive true, null included, so
		// Vault is used only when UseVault is true and a provider is registered.
		Perm = Boolean.parseBoolean(config.readList("UseVault", null, "configFile")) && rsp != null;
		// perms stays null unless Perm is true, and CPerm checks Perm before it touches perms.
		perms = Perm ? rsp.getProvider() : null;
		try {
			//newest version from the files feed
			URLConnection feed = new URL("http://dev.bukkit.org/server-mods/announcements/files.rss").openConnection();
			// Both timeouts are five seconds. A timeout, like any other failure in this block,
			// lands in the catch and leaves newVersion equal to the running version.
			feed.setConnectTimeout(5000);
			feed.setReadTimeout(5000);
			//the feed's DTD and external entities are not loaded
			DocumentBuilderFactory rss = DocumentBuilderFactory.newInstance();
			rss.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			rss.setFeature("http://xml.org/sax/features/external-general-entities", false);
			rss.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Only the first item counts. A feed with no item gives null here, and the resulting
			// NullPointerException falls back through the catch.
			Element item = (Element) rss.newDocumentBuilder().parse(feed.getInputStream()).getElementsByTagName("item").item(0);
			// newVersion is the whole title text, for example Announcements 1.1, not a bare
			// number.
			newVersion = item.getElementsByTagName("title").item(0).getTextContent();
		} catch (Exception e) {
			newVersion = Version;
		}
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvent(Event.Type.PLAYER_COMMAND_PREPROCESS, playerListener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_JOIN, playerListener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_LOGIN, playerListener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_QUIT, playerListener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_KICK, playerListener, Event.Priority.Normal, this);
		log.info("[Announcements] version " + Version + " is enabled!");
	}

	public void onDisable() {
		for (Player player : getServer().getOnlinePlayers()) {
			// Traced on a value shaped like {MessageToAll=Bye}: split gives {MessageToAll and
			// Bye}, index 1 is Bye}, and dropping } leaves Bye. Only the text between the first
			// and second = survives.
			String StopMessage = config.readList("Server stop", "MessageToAll", CPerm(player)).split("=")[1].replaceAll("}", "");
			// A message that is empty or is the literal text null kicks nobody. Stop is set just
			// before the kick it covers.
			if (!StopMessage.equals("null") && !StopMessage.isEmpty()) {
				Stop = true;
				player.kickPlayer(StopMessage);
			}
		}
	}

	//the message file of config.yml, Default, Op or a permission group 1 to 5
	public static File CF(String Perm) {
		if (Perm.equals("configFile") || Perm.equals("config")) return new File(Config.configDir + "config.yml");
		// For example, CF("3") gives Permissions/3.yml under configDir, while a name outside 1 to
		// 5, such as "6", falls through to the last line.
		if (Perm.matches("[1-5]")) return new File(Config.configDir + "Permissions" + File.separator + Perm + ".yml");
		// Op gives Default/Op.yml, and every other name, Default included, gives
		// Default/Default.yml.
		return new File(Config.configDir + "Default" + File.separator + (Perm.equals("Op") ? "Op" : "Default") + ".yml");
	}

	//which message file a player gets
	public static String CPerm(Player player) {
		// Groups are tried from 1 up, so a player holding Announcements.2 and Announcements.4 gets
		// "2". With Perm false the loop never runs and perms is never read.
		for (int i = 1; Perm && i <= 5; i++) {
			if (perms.has(player, "Announcements." + i)) return "" + i;
		}
		// A group beats Op, and Op is chosen only when OpMessage is on and the player is an op.
		return OpMessage && player.isOp() ? "Op" : "Default";
	}

	public boolean CheckIfJoined(String name) {
		try {
			// The whole file is read on each call and names match ignoring case, so Ann and ann
			// count as one player. A missing file throws an IOException and gives false.
			for (String line : Files.readAllLines(Players.toPath())) {
				if (line.equalsIgnoreCase(name)) return true;
			}
		} catch (IOException e) {}
		return false;
	}

	public void NewJoin(String name) {
		try {
			// CREATE makes Players.txt on the first join and APPEND adds the name as a new line.
			// Nothing checks whether the name is already listed.
			Files.write(Players.toPath(), Arrays.asList(name), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
