/*
 * Turns player events and moderation commands into configurable server announcements, replacing
 * the default join, quit and kick texts. Each message comes from Config.readList as one string
 * that is cut on "=" into fixed positions, and placeholders such as %name% and %world% are then
 * filled in. Ops issuing /ban or /kick are recorded in static maps keyed by the lowercased target
 * name, and onPlayerKick later uses them to choose between the player-issued and console variants.
 * Joins are split in two: onPlayerLogin broadcasts the public text, while onPlayerJoin sends the
 * private text and registers first-time players.
 */
package me.torvibex.announcements;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class AnnouncementsPlayerListener extends PlayerListener {
	/**
	 * Static, so every listener instance and later events share the same records; both maps below
	 * hold lowercased target name to the op who issued the command.
	 */
	public static HashMap<String, Player> BannedHM = new HashMap<String, Player>();
	public static HashMap<String, Player> kickHM = new HashMap<String, Player>();
	public static HashMap<String, Player> banHM = new HashMap<String, Player>();
	public Config config=new Config();

	public void log(String log){
		Announcements.log.info(log);
	}
	public Announcements plugin;
	String bannedname = null; //banned name
	String kickedname = null; //kicked name
	String pardonedname = null; //pardoned name
	
	/**
	 * Delegates to Announcements.CPerm; its result is passed as the last argument of every
	 * readList call, so the message looked up can differ per player.
	 */
	private String CPerm(Player player){
		return Announcements.CPerm(player);
	}
	
	public AnnouncementsPlayerListener(Announcements instance){
		plugin=instance;
	}
		
	/**
	 * Only inspects the command and never cancels it, so the real /ban, /kick or /pardon still
	 * runs after this records who issued it.
	 */
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
		Player player=event.getPlayer();
		String[] split1 = event.getMessage().split(" ");

		// Each length threshold is the command, one space and at least one character: "/ban x" is
		// 4+1+1=6, "/kick x" is 7, "/pardon x" is 9, "/unban x" is 8.
		if (split1[0].equalsIgnoreCase("/ban") && player.isOp() && event.getMessage().length()>=6 && !split1[1].isEmpty()) {
			// The ban broadcast is sent here at command time, while banP later only builds the
			// text shown to the banned player.
			banHM.put(split1[1].toLowerCase(), player);
			banPTA(player,split1[1].toLowerCase());
		}
		if (split1[0].equalsIgnoreCase("/kick") && player.isOp() && event.getMessage().length()>=7 && !split1[1].isEmpty()) {
			// Only recorded here; the broadcast happens in kickP when the kick event arrives, and
			// kickP then removes the entry.
			kickHM.put(split1[1].toLowerCase(), player); // kicker smazany po tom co ho nekto vykopne (kickne sa)
		}
		if (split1[0].equalsIgnoreCase("/pardon") && player.isOp() && event.getMessage().length()>=9 && !split1[1].isEmpty()) {
			pardon(player,split1); // spusti metodu pardon, ktora posle spravu vsetkym hracom na server
		}
		if (split1[0].equalsIgnoreCase("/unban") && player.isOp() && event.getMessage().length()>=8 && !split1[1].isEmpty()) {
			pardon(player,split1); // spusti metodu pardon, ktora posle spravu vsetkym hracom na server
		}
	}

	/**
	 * Clears the server's own join line; the configured public text was already broadcast from
	 * onPlayerLogin, which runs before this event.
	 */
	public void onPlayerJoin(PlayerJoinEvent event) {
		event.setJoinMessage(null);
		Player player = event.getPlayer();
		String JoinMessage, JoinMessageToPlayer;
		String[] split;
		// A player not yet known to the plugin gets the "First join" texts and is registered by
		// NewJoin, so the next join takes the first branch.
		if(plugin.CheckIfJoined(player.getName()))
		{
		// join
			JoinMessage=config.readList("Join", "MessageToAll", CPerm(player));	
			// For a value like "{MessageToAll=Hi %name%, MessageToPlayer=Welcome}" the split gives
			// "{MessageToAll", "Hi %name%, MessageToPlayer" and "Welcome}", so index 1 is the
			// public text and index 2 the private one once the suffixes are stripped; a message
			// containing "=" would shift these positions.
			split=JoinMessage.split("=");
			//prepare join message
			JoinMessage=split[1].replaceAll(", MessageToPlayer","");
			JoinMessageToPlayer=split[2].replaceAll("}", "");
			JoinMessageToPlayer=JoinMessageToPlayer.replaceAll("%name%", player.getName());
 			JoinMessageToPlayer=JoinMessageToPlayer.replaceAll("%world%", player.getWorld().getName());
			JoinMessageToPlayer=JoinMessageToPlayer.replaceAll("%name%", player.getName());
			//send join message
			if(!JoinMessageToPlayer.equals("null") && !JoinMessageToPlayer.isEmpty()) player.sendMessage(Config.colorize(JoinMessageToPlayer));
		}
		else{
		// first join
			plugin.NewJoin(player.getName());
			JoinMessage=config.readList("First join", "MessageToAll", CPerm(player));
			split=JoinMessage.split("=");
			//prepare join message
			JoinMessage=split[1].replaceAll(", MessageToPlayer","");
			JoinMessageToPlayer=split[2].replaceAll("}", "");
			JoinMessageToPlayer=JoinMessageToPlayer.replaceAll("%name%", player.getName());
 			JoinMessageToPlayer=JoinMessageToPlayer.replaceAll("%world%", player.getWorld().getName());
			JoinMessageToPlayer=JoinMessageToPlayer.replaceAll("%name%", player.getName());
			//send join message			
			if(!JoinMessageToPlayer.equals("null") && !JoinMessageToPlayer.isEmpty()) player.sendMessage(Config.colorize(JoinMessageToPlayer));
		}
		// Only for admins when Announcements.Perm is set; any exception, such as contains(null)
		// when no version is stored, is absorbed by the empty catch so the join still completes.
		if (Announcements.Perm && Announcements.perms.has(player, "Announcements.Admin"))
		{
			try{
				String oldVersion=Config.VersionHM.get("Version");
				if(!Announcements.newVersion.contains(oldVersion))
				{
					player.sendMessage(ChatColor.YELLOW+Announcements.newVersion+" is out! You are running "+oldVersion);
					player.sendMessage(ChatColor.YELLOW+"Update Announcements at:");
					player.sendMessage(ChatColor.AQUA+"http://dev.bukkit.org/server-mods/announcements");
				}
			}catch (Exception e) {}
		}
	}
	
	/**
	 * All three denial texts are built up front whatever the login result, then the switch picks
	 * one; a text equal to "null" or empty leaves the server's default kick message.
	 */
	public void onPlayerLogin(PlayerLoginEvent event) {
		Player player = event.getPlayer();
		boolean allowed=true;
		String b=config.readList("Ban", "Message", CPerm(player));
		String[] splitb=b.split("=");
		// Index 3 is the text after the third "=": "{Message=a, MessageToPlayer=b,
		// MessageToPlayerIfIsBanned=c}" yields "c}", which becomes "c".
		b=splitb[3].replaceAll("}", "");
		b=b.replaceAll("%name%", player.getName());
		b=b.replaceAll("%world%", player.getWorld().getName());
		b=b.replaceAll("%name%", player.getName());
		String w=config.readList("Not on whitelist", "MessageToPlayer", CPerm(player));
		String[] splitw=w.split("=");
		w=splitw[1].replaceAll("}", "");
		w=w.replaceAll("%name%", player.getName());
		w=w.replaceAll("%world%", player.getWorld().getName());
		w=w.replaceAll("%name%", player.getName());		
		String f=config.readList("Full server", "MessageToPlayer", CPerm(player));
		String[] splitf=f.split("=");
		f=splitf[1].replaceAll("}", "");
		f=f.replaceAll("%name%", player.getName());
		f=f.replaceAll("%world%", player.getWorld().getName());
		f=f.replaceAll("%name%", player.getName());	
		
	    // Only full, banned and whitelist results clear allowed; any other result falls to default
	    // and keeps it true.
	    switch(event.getResult()) {
	    case KICK_FULL:
			if(!f.equals("null") && !f.isEmpty()){
				event.setKickMessage(Config.colorize(f));
			}
			allowed=false;
	    	break;
	    case KICK_BANNED:
			if(!b.equals("null") && !b.isEmpty() ){
				event.setKickMessage(Config.colorize(b));
			}
			allowed=false;
	     	break;
	    case KICK_WHITELIST:
			if(!w.equals("null") && !w.isEmpty()){
				event.setKickMessage(Config.colorize(w));
			}
			allowed=false;
	    	break;
	   
	    default:
	    	break;
	    }
		String JoinMessage;
	    // The public join broadcast happens here at login, before onPlayerJoin registers a new
	    // player, so CheckIfJoined still reports false for a first-time player.
	    if(allowed){
	    	//ok
			if(plugin.CheckIfJoined(player.getName()))
			{
			// join
				JoinMessage=config.readList("Join", "MessageToAll", CPerm(player));	
				String[] split=JoinMessage.split("=");
				//prepare join message
				JoinMessage=split[1].replaceAll(", MessageToPlayer","");
				JoinMessage=JoinMessage.replaceAll("%name%", player.getName());
	 			JoinMessage=JoinMessage.replaceAll("%world%", player.getWorld().getName());
				JoinMessage=JoinMessage.replaceAll("%name%", player.getName());
				//send join message
				if(!JoinMessage.equals("null") && !JoinMessage.isEmpty()) plugin.getServer().broadcastMessage(Config.colorize(JoinMessage));
			}
			else
			{
			// first join
				JoinMessage=config.readList("First join", "MessageToAll", CPerm(player));
				String[] split=JoinMessage.split("=");
				//prepare join message
				JoinMessage=split[1].replaceAll(", MessageToPlayer","");
				JoinMessage=JoinMessage.replaceAll("%name%", player.getName());
				JoinMessage=JoinMessage.replaceAll("%world%", player.getWorld().getName());
				JoinMessage=JoinMessage.replaceAll("%name%", player.getName());
				//send join message			
				if(!JoinMessage.equals("null") && !JoinMessage.isEmpty()) plugin.getServer().broadcastMessage(Config.colorize(JoinMessage));
			}
		}
	  }
	
	/**
	 * The quit line is nulled first, so when the configured text is "null" or empty nothing is
	 * shown instead of the default line.
	 */
	public void onPlayerQuit(PlayerQuitEvent event) {
		event.setQuitMessage(null);
		Player player = event.getPlayer();
		String QuitMessage=config.readList("Left", "MessageToAll", CPerm(player));
		String[] split=QuitMessage.split("=");
		//prepare quit message
		QuitMessage=split[1].replaceAll("}", "");
		QuitMessage=QuitMessage.replaceAll("%name%", player.getName());
		QuitMessage=QuitMessage.replaceAll("%world%", player.getWorld().getName());
		QuitMessage=QuitMessage.replaceAll("%name%", player.getName());
		//send quit message
		if(!QuitMessage.equals("null") && !QuitMessage.isEmpty()) event.setQuitMessage(Config.colorize(QuitMessage));
	}
	
	/**
	 * The reason becomes the text shown to the kicked player; the broadcast to everyone is done by
	 * whichever helper builds it.
	 */
	public void onPlayerKick(PlayerKickEvent event) { //triggers every time when some player kicked or banned in list of banned players
		Player player = event.getPlayer();
		event.setLeaveMessage(null);
		String reason=null;
		// When the plugin's Stop flag is set, the flag is reset and the event keeps its own reason
		// with no announcement, so only one kick is skipped per setting.
		if(plugin.Stop){
			//stop serveru
			plugin.Stop=false;
		}
		else if (player.isBanned()){
			// A ban with no recorded op came from elsewhere, for example the console, and is
			// worded with the configured console name.
			if(!banHM.containsKey(player.getName().toLowerCase())){
				//banned by the server
				reason=banS(player.getName());
				if(!reason.equals("null") && !reason.isEmpty()) event.setReason(Config.colorize(reason));
			}else{
				//zabanoval id cez komandu/HM 	
				reason=banP(player.getName());
				if(!reason.equals("null") && !reason.isEmpty()) event.setReason(Config.colorize(reason));
			}
		}else 
		{
			//neni banovany takze bol kicknuty
			if(!kickHM.containsKey(player.getName().toLowerCase())){
				//someone kicknul
				reason=kickS(player.getName());
				if(!reason.equals("null") && !reason.isEmpty()) event.setReason(Config.colorize(reason));
			}else{
				//id kicked
				reason=kickP(player.getName());	
				if(!reason.equals("null") && !reason.isEmpty()) event.setReason(Config.colorize(reason));				
			}
		}
	} 
			
	/**
	 * Works for both /pardon and /unban; the name is taken as typed, without lowercasing, and the
	 * pardoner's name and world fill the other placeholders.
	 */
	public void pardon(Player player, String[] split1) {
		pardonedname=split1[1];
		String PardonMessage=config.readList("Pardon", "Message", CPerm(player));
		String[] split = PardonMessage.split("=");
		//prepare and send pardon message
		PardonMessage=split[1].replaceAll("}", "");
		PardonMessage=PardonMessage.replaceAll("%pardoner name%",player.getName());
		PardonMessage=PardonMessage.replaceAll("%pardoner world%",player.getWorld().getName());
		PardonMessage=PardonMessage.replaceAll("%pardoned name%",pardonedname);
		if(!PardonMessage.equals("null") && !PardonMessage.isEmpty()) plugin.getServer().broadcastMessage(Config.colorize(PardonMessage));	
	}

	/**
	 * Expects the player online and present in kickHM; it broadcasts the public text, removes the
	 * map entry so a later kick by someone else is not blamed on this op, and returns the private
	 * text.
	 */
	public String kickP(String kicked){
		Player player = Bukkit.getPlayer(kicked);
		String kickedworld="Not online";
		String KickMessage=config.readList("Kick", "Message", CPerm(player));
		String[] split = KickMessage.split("=");
		//get players
		Player kicker = kickHM.get(player.getName().toLowerCase());
		kickedworld=player.getWorld().getName();
				
		//prepare kick message for player
		String KickMessageToPlayer=split[2].replaceAll("}", "");
		KickMessageToPlayer=KickMessageToPlayer.replaceAll("%kicker name%", kicker.getName());
		KickMessageToPlayer=KickMessageToPlayer.replaceAll("%kicker world%", kicker.getWorld().getName());
		KickMessageToPlayer=KickMessageToPlayer.replaceAll("%kicked name%", player.getName());
		KickMessageToPlayer=KickMessageToPlayer.replaceAll("%kicked world%", kickedworld);

		//prepare kick message
		KickMessage=split[1].replaceAll(", MessageToPlayer","");
		KickMessage=KickMessage.replaceAll("%kicker name%", kicker.getName());
		KickMessage=KickMessage.replaceAll("%kicker world%", kicker.getWorld().getName());
		KickMessage=KickMessage.replaceAll("%kicked name%", player.getName());
		KickMessage=KickMessage.replaceAll("%kicked world%", kickedworld);
		//send kick message
		if(!KickMessage.equals("null") && !KickMessage.isEmpty()) plugin.getServer().broadcastMessage(Config.colorize(KickMessage));			
		kickHM.remove(player.getName().toLowerCase());
		return KickMessageToPlayer;
	}
	
	/**
	 * Console variant of kickP: the kicker is the "ConsoleName" value read from the config file
	 * and the kicker world is always the literal "Console"; it also stores the name in kickedname.
	 */
	public String kickS(String Kicked){
		String playern=config.readList("ConsoleName", null, "configFile");
		Player player = Bukkit.getPlayer(Kicked);
		kickedname=player.getName();

		String kickedworld=player.getWorld().getName();
		String KickMessage=config.readList("Kick", "Message", CPerm(player));
		String[] split = KickMessage.split("=");
		
		String KickMessageToPlayer=split[2].replaceAll("}", "");
		KickMessageToPlayer=KickMessageToPlayer.replaceAll("%kicker name%", playern);
		KickMessageToPlayer=KickMessageToPlayer.replaceAll("%kicker world%", "Console");
		KickMessageToPlayer=KickMessageToPlayer.replaceAll("%kicked name%", kickedname);
		KickMessageToPlayer=KickMessageToPlayer.replaceAll("%kicked world%", kickedworld);
		
		KickMessage=split[1].replaceAll(", MessageToPlayer","");
		KickMessage=KickMessage.replaceAll("%kicker name%", playern);
		KickMessage=KickMessage.replaceAll("%kicker world%", "Console");
		KickMessage=KickMessage.replaceAll("%kicked name%", player.getName());
		KickMessage=KickMessage.replaceAll("%kicked world%", player.getWorld().getName());
		//send kick message if enabled		
		if(!KickMessage.equals("null") && !KickMessage.isEmpty()) plugin.getServer().broadcastMessage(KickMessage);
		return KickMessageToPlayer;
	}

	/**
	 * Only builds the private text for the banned player, because banPTA already broadcast the
	 * public one when the command ran; the banHM entry is not removed here.
	 */
	public String banP(String banned){
		Player player = Bukkit.getPlayer(banned);
		String bannedworld=player.getWorld().getName();
		String BanMessage1=config.readList("Ban", "Message", CPerm(player));
		String[] split1 = BanMessage1.split("=");
		//get players
		Player banner = banHM.get(player.getName().toLowerCase());
		
		//prepare ban message for player
		String BanMessageToPlayer=split1[2].replaceAll(", MessageToPlayerIfIsBanned","");
		BanMessageToPlayer=BanMessageToPlayer.replaceAll("%banner name%", banner.getName());
		BanMessageToPlayer=BanMessageToPlayer.replaceAll("%banner world%", banner.getWorld().getName());
		BanMessageToPlayer=BanMessageToPlayer.replaceAll("%banned name%",player.getName());
		BanMessageToPlayer=BanMessageToPlayer.replaceAll("%banned world%", bannedworld);
	
		//return ban message to server banhandler
		return BanMessageToPlayer;
	}
	

	/**
	 * Takes the name exactly as typed after /ban, so the target may be offline; then %banned
	 * world% stays "Not online".
	 */
	public void banPTA(Player banner, String banned){
		String bannedworld="Not online";
		Player player;
		if(online(banned)){
			player=Bukkit.getPlayer(banned);
			bannedworld=player.getWorld().getName();
		}	
		
		String BanMessage1=config.readList("Ban", "Message", CPerm(banner));
		String[] split1 = BanMessage1.split("=");
		
		//prepare ban message for player if is banned
		String BanMessageToPlayer=split1[2].replaceAll(", MessageToPlayerIfIsBanned","");
		BanMessageToPlayer=BanMessageToPlayer.replaceAll("%banner name%", banner.getName());
		BanMessageToPlayer=BanMessageToPlayer.replaceAll("%banner world%", banner.getWorld().getName());
		BanMessageToPlayer=BanMessageToPlayer.replaceAll("%banned name%",banned);
		BanMessageToPlayer=BanMessageToPlayer.replaceAll("%banned world%", bannedworld);

		//preapare ban message
		String BanMessage=split1[1].replaceAll(", MessageToPlayer","");
		BanMessage=BanMessage.replaceAll("%banner name%", banner.getName());
		BanMessage=BanMessage.replaceAll("%banner world%", banner.getWorld().getName());
		BanMessage=BanMessage.replaceAll("%banned name%", banned);
		BanMessage=BanMessage.replaceAll("%banned world%", bannedworld);
		//send ban message
		if(!BanMessage.equals("null") && !BanMessage.isEmpty()) plugin.getServer().broadcastMessage(Config.colorize(BanMessage));
	}

	/**
	 * Looks up the message with an empty string as the last readList argument instead of a
	 * player's group, and uses the console name as the banner.
	 */
	public String banS(String banned){
		//get names
		String playern=config.readList("ConsoleName", null, "configFile");
		String bannedworld="Not online";
		// ak je hrac online
		if(Bukkit.matchPlayer(banned)!=null) {
			Player player = Bukkit.getPlayer(banned);
			bannedworld=player.getWorld().getName();
		}
		String BanMessage=config.readList("Ban", "Message", "");
		String[] split = BanMessage.split("=");
		//prepare ban message for player if is banned
		String BanMessageToPlayer=split[2].replaceAll(", MessageToPlayerIfIsBanned","");
		BanMessageToPlayer=BanMessageToPlayer.replaceAll("%banner name%", playern);
		BanMessageToPlayer=BanMessageToPlayer.replaceAll("%banner world%", "Console");
		BanMessageToPlayer=BanMessageToPlayer.replaceAll("%banned name%",banned);
		BanMessageToPlayer=BanMessageToPlayer.replaceAll("%banned world%", bannedworld);
		//preapre ban message
		BanMessage=split[1].replaceAll(", MessageToPlayer","");
		BanMessage=BanMessage.replaceAll("%banner name%", playern);
		BanMessage=BanMessage.replaceAll("%banner world%", "Console");
		BanMessage=BanMessage.replaceAll("%banned name%", banned);
		BanMessage=BanMessage.replaceAll("%banned world%", bannedworld);
		//send ban message
		if(!BanMessage.equals("null") && !BanMessage.isEmpty()) plugin.getServer().broadcastMessage(Config.colorize(BanMessage));
		return BanMessageToPlayer;
	}
	
	/**
	 * Case-insensitive linear scan of the online list, returning true on the first match and false
	 * for an empty server.
	 */
	boolean online(String player){
		Player list[] = Bukkit.getServer().getOnlinePlayers(); //get all players online	
		for(int ii = 0; list.length>ii;ii++){
			if(list[ii].getName().equalsIgnoreCase(player)){ii=list.length;return true;}
		}
		return false;
	}
	
}
