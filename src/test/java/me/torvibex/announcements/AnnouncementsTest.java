/*
 * Drives the plugin through the stub server with text commands such as join, quit, op, perm, ban,
 * chat, kick and stop, and compares what the server prints: broadcasts, private messages and
 * kicks. Each test starts from an empty config directory. restart() makes a new server that loads
 * the plugin again, so files on disk carry over while ops and permissions must be set again. The
 * cases cover message file versions, first joins, refused logins, kicks, bans, pardons, group
 * files, empty messages, the update notice from a local feed, and the stop kick.
 */
package me.torvibex.announcements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

// Each test runs the plugin in the stand-in server of stubs/, loaded from plugin.yml as the server loads it.
public class AnnouncementsTest {
	private Server server;

	@Before
	public void start() throws Exception {
		// Removes every file the last test left, so the plugin writes fresh defaults when the
		// server loads it.
		delete(new File(Config.configDir));
		server = restart();
	}

	private Server restart() throws Exception {
		Server server = new Server();
		// Loading enables the plugin, so each restart rereads config.yml and the feed.
		server.load(getClass().getClassLoader());
		return server;
	}

	/**
	 * Deletion is depth first, so children go before their folder. listFiles is null for a plain
	 * or missing file, and failed deletes are ignored.
	 */
	private static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null) for (File inner : files) delete(inner);
		file.delete();
	}

	private static String read(String file) throws Exception {
		return new String(Files.readAllBytes(Paths.get(Config.configDir + file)), StandardCharsets.UTF_8);
	}

	private static void edit(String file, String from, String to) throws Exception {
		Path path = Paths.get(Config.configDir + file);
		// String.replace changes every occurrence, and when from does not occur the file is
		// written back unchanged.
		Files.write(path, read(file).replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	private String run(String... lines) {
		// Only the output of the last line is returned, so run("ban Dan", "join Dan") yields just
		// the join's text.
		String out = "";
		for (String line : lines) out = server.run(line);
		return out;
	}

	@Test
	public void messageFilesAreCreatedKeptWhenEditedAndReplacedWhenOlder() throws Exception {
		for (String file : new String[] { "config.yml", "Default/Default.yml", "Default/Op.yml", "Permissions/1.yml", "Permissions/5.yml" }) {
			// Every fresh file ends with the version line the plugin writes, 1.0 here.
			assertTrue(file, read(file).endsWith("#DON'T edit this line:\nversion: 1.0\n"));
		}
		edit("Default/Default.yml", "left the server", "went home");
		edit("Default/Op.yml", "left the server", "went home");
		edit("Default/Op.yml", "version: 1.0", "version: 0.9");
		// After the restart, Default.yml keeps its edit because its version matches. Op.yml,
		// marked 0.9, is replaced by the default text and version.
		server = restart();
		assertTrue(read("Default/Default.yml").contains("went home"));
		assertTrue(read("Default/Op.yml").contains("left the server") && read("Default/Op.yml").endsWith("version: 1.0\n"));
	}

	@Test
	public void firstJoinThenJoinAgainAndQuit() throws Exception {
		// The first join gets both the broadcast and the private welcome, each with the first-time
		// wording.
		assertEquals("broadcast: §bAnn §alogged in on the server for the first time!\n"
				+ "to Ann: §aWelcome §bAnn §ato the server. This is the first time you visit this server!\n", run("join Ann"));
		assertEquals("broadcast: §bAnn §aleft the server\n", run("quit Ann"));
		server = restart();
		// Players.txt outlives the restart and names match ignoring case, so ann does not count as
		// a first join.
		assertEquals("broadcast: §bann §alogged in on the server\nto ann: §aWelcome §bann §ato the server\n", run("join ann"));
	}

	@Test
	public void refusedLoginsGetTheirMessages() {
		assertEquals("Dan was refused: §cYou are banned from this server!\n", run("ban Dan", "join Dan"));
		// Each assertion sees only its last command, and the whitelist is switched off again
		// before the full-server case.
		assertEquals("Eve was refused: §eYou are not whitelisted on this server!\n", run("whitelist on", "join Eve"));
		assertEquals("Eve was refused: §9The server is full, please try again later\n", run("whitelist off", "maxplayers 0", "join Eve"));
	}

	@Test
	public void kicksByAnOpAndByTheConsole() {
		run("op Ann", "join Ann", "join Ben");
		// Ben is not an op, so his /kick produces no output.
		assertEquals("", run("chat Ben /kick Ann"));
		assertEquals("broadcast: §bBen §cwas kicked by §bAnn\nBen was kicked: §cYou were kicked by §bAnn\n", run("chat Ann /kick Ben"));
		// Ben joins again after his kick, and a console kick is credited to SERVER.
		assertEquals("broadcast: §bBen §cwas kicked by §bSERVER\nBen was kicked: §cYou were kicked by §bSERVER\n", run("join Ben", "kick Ben"));
	}

	@Test
	public void bansByAnOpAndByTheConsole() throws Exception {
		run("op Ann", "join Ann", "join Bob", "join Cid");
		assertTrue(run("chat Ann /ban Bob").endsWith(" §cgot banned by §bAnn\nBob was kicked: §cYou were banned by §bAnn\n"));
		// No restart follows this edit, so the console name is read from config.yml at the time of
		// the ban.
		edit("config.yml", "\"SERVER\"", "\"Console\"");
		assertEquals("broadcast: §bCid §cgot banned by §bConsole\nCid was kicked: §cYou were banned by §bConsole\n", run("ban Cid"));
	}

	@Test
	public void pardonAndUnbanAreAnnounced() {
		run("op Ann", "join Ann", "ban Bob", "ban Cid");
		// /pardon and /unban both give the same pardon broadcast.
		assertEquals("broadcast: §bBob §ais pardoned by §bAnn\n", run("chat Ann /pardon Bob"));
		assertEquals("broadcast: §bCid §ais pardoned by §bAnn\n", run("chat Ann /unban Cid"));
	}

	@Test
	public void groupsGetTheirOwnFiles() throws Exception {
		edit("Permissions/1.yml", "left the server", "left group 1");
		edit("Default/Op.yml", "left the server", "left as op");
		// Ann is an op in group 1, Bea only an op, and Cid neither. The group file beats Op.yml,
		// and Op.yml beats Default.yml.
		run("op Ann", "perm Ann Announcements.1", "op Bea", "join Ann", "join Bea", "join Cid");
		assertEquals("broadcast: §bAnn §aleft group 1\n", run("quit Ann"));
		assertEquals("broadcast: §bBea §aleft as op\n", run("quit Bea"));
		assertEquals("broadcast: §bCid §aleft the server\n", run("quit Cid"));
		edit("config.yml", "UseVault: true", "UseVault: false");
		server = restart();
		// With UseVault off the group permission is ignored and Ann falls back to Op.yml, her op
		// and permission set again on the new server.
		assertEquals("broadcast: §bAnn §aleft as op\n", run("op Ann", "perm Ann Announcements.1", "join Ann", "quit Ann"));
		edit("config.yml", "OpMessage: true", "OpMessage: false");
		server = restart();
		assertEquals("broadcast: §bAnn §aleft the server\n", run("op Ann", "join Ann", "quit Ann"));
	}

	@Test
	public void anEmptyMessageIsNotSent() throws Exception {
		// An empty quoted quit message sends no broadcast. The first-time welcome is cut out
		// entirely, so no private message goes out while the join broadcast stays.
		edit("Default/Default.yml", "\"&AQUA%name% &GREENleft the server\"", "\"\"");
		edit("Default/Default.yml", "\"&GREENWelcome &AQUA%name% &GREENto the server. This is the first time you visit this server!\"", "");
		assertEquals("broadcast: §bAnn §alogged in on the server for the first time!\n", run("join Ann"));
		assertEquals("", run("quit Ann"));
	}

	@Test
	public void adminsAreToldOfANewerVersion() throws Exception {
		// One-element arrays let the handler read a title and doctype that the test changes later.
		final String[] title = { "Announcements 1.1" }, doctype = { "" };
		// Port 0 lets the system pick a free port.
		HttpServer feed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		feed.createContext("/", exchange -> {
			byte[] rss = (doctype[0] + "<rss><channel><item><title>" + title[0] + "</title></item></channel></rss>").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, rss.length);
			exchange.getResponseBody().write(rss);
			exchange.close();
		});
		feed.start();
		// The JVM's HTTP proxy port is set to this feed's port, and the server is restarted after
		// it because newVersion is set only in onEnable.
		System.setProperty("http.proxyPort", "" + feed.getAddress().getPort());
		try {
			server = restart();
			// A player with Announcements.Admin gets a notice naming both the feed title and the
			// running 1.0, while Bea, without it, gets none.
			assertTrue(run("perm Ann Announcements.Admin", "join Ann").endsWith("to Ann: §eAnnouncements 1.1 is out! You are running 1.0\n"
					+ "to Ann: §eUpdate Announcements at:\nto Ann: §bhttp://dev.bukkit.org/server-mods/announcements\n"));
			assertFalse(run("join Bea").contains(" is out!"));
			// A title equal to the running version gives no notice.
			title[0] = "Announcements 1.0";
			server = restart();
			assertFalse(run("perm Ann Announcements.Admin", "join Ann").contains(" is out!"));
			title[0] = "Announcements 1.1";
			// A DOCTYPE naming a remote DTD must still parse, because the plugin turns off loading
			// of external DTDs.
			doctype[0] = "<!DOCTYPE rss PUBLIC \"-//Netscape Communications//DTD RSS 0.91//EN\" \"http://my.netscape.com/publish/formats/rss-0.91.dtd\">";
			server = restart();
			assertTrue(run("perm Ann Announcements.Admin", "join Ann").contains("§eAnnouncements 1.1 is out!"));
		} finally {
			feed.stop(0);
			// This runs even when an assertion fails, so the port is set back to 9 and later tests
			// do not reach the stopped feed.
			System.setProperty("http.proxyPort", "9");
		}
	}

	@Test
	public void stopKicksEveryoneWithTheirStopMessage() throws Exception {
		edit("Default/Op.yml", "The server has stopped", "Ops, the server has stopped");
		// Ann, an op, is kicked with Op.yml's stop message and Bea with Default.yml's. No kick
		// broadcast appears during the stop.
		assertEquals("Ann was kicked: §cOps, the server has stopped§b. §aPlease try to join again later\n"
				+ "Bea was kicked: §cThe server has stopped§b. §aPlease try to join again later\n", run("op Ann", "join Ann", "join Bea", "stop"));
		edit("Default/Default.yml", "\"&REDThe server has stopped&AQUA. &GREENPlease try to join again later\"", "\"\"");
		server = restart();
		// With Default.yml's stop message empty, Bea is not kicked and nothing is printed.
		assertEquals("", run("join Bea", "stop"));
	}
}
