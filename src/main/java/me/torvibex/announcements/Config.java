/*
 * Manages the plugin's YAML files under the plugins/Announcements folder. checkConfig creates any
 * missing folders and files. readList checks a file, loads it through load, reads one string and
 * passes it through colorize, which turns &NAME and &hex codes into section-sign color codes.
 * setDefaults empties a file, writes the settings header for config.yml or the message templates
 * for any other file, then stores the current version. VersionHM must hold a "Version" entry that
 * parses as a double before checkConfig or setDefaults needs it.
 */
package me.torvibex.announcements;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.util.config.Configuration;

public class Config {
	
	/**
	 * A boolean, so this holds the value Announcements.Perm had when this instance was built.
	 */
	boolean Perm = Announcements.Perm;

	Logger log = Announcements.log;

	/**
	 * Shared by all instances; only the "Version" key is read, and it goes through
	 * Double.parseDouble.
	 */
	public static HashMap<String, String> VersionHM = new HashMap<String, String>();
	
	
	/**
	 * A relative path, so it resolves against the server's working directory.
	 */
	public static String configDir = "plugins" + File.separator + "Announcements" + File.separator;

    /**
     * When First is false, as readList passes it, an existing file is left as it is. The version
     * check runs only when a caller passes true.
     */
    public void checkConfig(File configFile, Boolean First) {
    	String Version = VersionHM.get("Version");
    		
    	//Creates the plugin folder if needed.
		(new File(configDir)).mkdir();
		(new File(configDir + "Permissions" + File.separator)).mkdir();
		(new File(configDir + "Default" + File.separator)).mkdir();

        if (!configFile.exists()) { 
            // Only these three names produce a log line; other files are created silently.
            if (configFile.getName().equals("config.yml")) {
                log("[Announcements] Creating new config file!");
            }
            if (configFile.getName().equals("1.yml")) {
                log("[Announcements] Creating Permissions files!");
            }
            if (configFile.getName().equals("Op.yml")) {
                log("[Announcements] Creating Default folder files!");
            }
                try {
                    configFile.createNewFile();
                    setDefaults(configFile);

                } catch (Exception ex) {
                    // Any failure here, including one from setDefaults, is printed and then
                    // ignored.
                    System.out.println("This failed: " + ex);
                }
        } else if (configFile.exists() && First){
        	//Check version
        	String version = readList("version", null, configFile.getName().replaceAll(".yml", ""));
        	
        	// The version is read back as text, for example " 1.2", and spaces are stripped before
        	// parsing.
        	version = version.replaceAll(" ", "");
        	
        	// Both sides are compared as doubles, so "1.20" equals "1.2". Any difference, older or
        	// newer, rewrites the file with defaults and discards the user's edits.
        	if (Double.parseDouble(version) != Double.parseDouble(Version)){
        		setDefaults(configFile);
        		}
        	}    	
    	}

    /**
     * On any exception this prints the stack trace and returns null; callers use the result
     * directly.
     */
    public static Configuration load(File configFile) {
        try {
            Configuration config = new Configuration(configFile);
            config.load();
            return config;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Perm names the file that Announcements.CF resolves. The check runs first so that a missing
     * file exists with defaults before it is loaded. Each call reads the file from disk again.
     */
    public String readList(String root, String child, String Perm){

    	this.checkConfig(Announcements.CF(Perm), false);
    	
    	Configuration config = load(Announcements.CF(Perm));
	    
	    // The second argument is the default returned when root is absent.
	    String item = config.getString(root, child);
	    
	    return colorize(item);
    }

    /**
     * Named codes are replaced before the hex rule, or "&BLUE" would become "§B" followed by
     * "LUE". For example, "&AQUA%name%" becomes the AQUA code followed by "%name%".
     */
    public static String colorize(String announce) {
        announce = announce.replaceAll("&AQUA", ChatColor.AQUA.toString());
        announce = announce.replaceAll("&BLACK", ChatColor.BLACK.toString());
        announce = announce.replaceAll("&BLUE", ChatColor.BLUE.toString());
        announce = announce.replaceAll("&DARK_AQUA", ChatColor.DARK_AQUA.toString());
        announce = announce.replaceAll("&DARK_BLUE", ChatColor.DARK_BLUE.toString());
        announce = announce.replaceAll("&DARK_GRAY", ChatColor.DARK_GRAY.toString());
        announce = announce.replaceAll("&DARK_GREEN", ChatColor.DARK_GREEN.toString());
        announce = announce.replaceAll("&DARK_PURPLE", ChatColor.DARK_PURPLE.toString());
        announce = announce.replaceAll("&DARK_RED", ChatColor.DARK_RED.toString());
        announce = announce.replaceAll("&GOLD", ChatColor.GOLD.toString());
        announce = announce.replaceAll("&GRAY", ChatColor.GRAY.toString());
        announce = announce.replaceAll("&GREEN", ChatColor.GREEN.toString());
        announce = announce.replaceAll("&LIGHT_PURPLE", ChatColor.LIGHT_PURPLE.toString());
        announce = announce.replaceAll("&RED", ChatColor.RED.toString());
        announce = announce.replaceAll("&WHITE", ChatColor.WHITE.toString());
        announce = announce.replaceAll("&YELLOW", ChatColor.YELLOW.toString());
        
        // Any remaining & followed by one hex digit becomes U+00A7 plus that digit, keeping its
        // case, so "&4Hi" becomes "§4Hi".
        announce = announce.replaceAll("(&([a-f0-9A-F]))", "\u00A7$2");
        
        return announce;
    }
    
    
    /**
     * The file is deleted and recreated empty, so the header written below is its whole commented
     * body. If that fails, the error is printed and the method carries on.
     */
    private void setDefaults(File configFile) {
    	try {
			configFile.delete();
			configFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	// Stored as a Double, so a version of 1 is written as 1.0.
    	Double version = Double.parseDouble(VersionHM.get("Version"));
    	
    	String Defualt = ("#\n" + 
			"#Messages for Announcements:\n" + 
			"#\n" + 
			"#If you leave any message blank, it will get removed or it will use the default message instead.\n" + 
			"#\n" + 
			"Ban:\n" + 
			"    #The message all players will get when someone get banned:\n" + 
			"    MessageToAll: \"&AQUA%banned name% &REDgot banned by &AQUA%banner name%\"\n" + 
			"    \n" + 
			"    #The message the banned player will get:\n" + 
			"    MessageToPlayer: \"&REDYou were banned by &AQUA%banner name%\"\n" + 
			"    \n" + 
			"    #The message the banned player will get on join:\n" + 
			"    MessageToPlayerIfIsBanned: \"&REDYou are banned from this server!\"\n" + 
			"    \n" + 
			"Kick:\n" + 
			"    #The message all players will get when someone get kicked:\n" + 
			"    MessageToAll: \"&AQUA%kicked name% &REDwas kicked by &AQUA%kicker name%\"\n" + 
			"    \n" + 
			"    #The message the kicked player will get:\n" + 
			"    MessageToPlayer: \"&REDYou were kicked by &AQUA%kicker name%\"\n" + 
			"    \n" + 
			"Pardon:\n" + 
			"    #The message all players will get when someone get pardoned:\n" + 
			"    MessageToAll: \"&AQUA%pardoned name% &GREENis pardoned by &AQUA%pardoner name%\"\n" + 
			"    \n" + 
			"Join:\n" + 
			"    #The message all players will get when someone join:\n" + 
			"    MessageToAll: \"&AQUA%name% &GREENlogged in on the server\"\n" + 
			"    \n" + 
			"    #The message the player who join will get (motd):\n" + 
			"    MessageToPlayer: \"&GREENWelcome &AQUA%name% &GREENto the server\"\n" + 
			"    \n" + 
			"First join:\n" + 
			"    #The message all players will get when someone join for the first time:\n" + 
			"    MessageToAll: \"&AQUA%name% &GREENlogged in on the server for the first time!\"\n" + 
			"    \n" + 
			"    #The message the player who join will get (motd) when the player join for the first time:\n" + 
			"    MessageToPlayer: \"&GREENWelcome &AQUA%name% &GREENto the server. This is the first time you visit this server!\"\n" + 
			"    \n" + 
			"Left:\n" + 
			"    #The message all players will get when someone left:\n" + 
			"    MessageToAll: \"&AQUA%name% &GREENleft the server\"\n" + 
			"    \n" + 
			"Not on whitelist:\n" + 
			"    #The message the player who isn't whitelisted will get when the player try to join:\n" + 
			"    MessageToPlayer: \"&YELLOWYou are not whitelisted on this server!\"\n" + 
			"    \n" + 
			"Full server:\n" + 
			"    #The message the player who try to join will get if the server is full:\n" + 
			"    MessageToPlayer: \"&BLUEThe server is full, please try again later\"\n" + 
			"    \n" + 
			"Server stop:\n" + 
			"    #The message players will get when the server stops:\n" + 
			"    MessageToAll: \"&REDThe server has stopped&AQUA. &GREENPlease try to join again later\"\n" + 
			"    \n" + 
			"#DON'T edit this line:");
    	
        // The match ignores case. Every other file keeps the message templates, whose
        // %placeholders% are filled in elsewhere.
        if (configFile.getName().equalsIgnoreCase("config.yml")){
        	Defualt = ("#\n" + 
			"#Settings for Announcements:\n" + 
			"#\n" + 
			"#Announcements supports Vault, which means support for Permissions 3, bPermissions, PEX, GroupManager, PermissionsBukkit and zPermission, if Vault is installed and enabled.\n" + 
			"\n#Use Vault if installed?\n" + 
			"UseVault: true\n" + 
			"#Name that will be displayed instead of \"console\" if the console ban or pardon a player:\n" + 
			"ConsoleName: \"SERVER\"\n" + 
			"#Give ops different messages?\n" + 
			"OpMessage: true\n" + 
			"\n#DON'T edit this line:");
        }

        Configuration config = load(configFile);
        // The header sits above the version key, which is why it ends with the "DON'T edit" line.
        config.setHeader(Defualt);
        config.setProperty("version", version);
	    config.save();
    } 

    /**
     * No prefix is added here; callers include "[Announcements]" themselves.
     */
    public void log(String log){
        Announcements.log.info(log);
    }

}
