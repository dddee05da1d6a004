/*
 * Plugin entry point: onEnable loads config values into static fields that the command classes
 * share, loads the language table, and on first enable builds an Apache FtpServer whose
 * properties-file user manager is seeded from the configured accounts, then starts it. It then
 * creates the four sub-command objects, which register themselves in commands. onCommand
 * dispatches /ftpserver by its first argument after a permission check, and onDisable stops the
 * server.
 */
package fr.seltezo.ftpserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerConfigurationException;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.SaltedPasswordEncryptor;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	public static Main instance;
	public static int currentConfVersion = 1;
	public static String lang;

	public static int port;
	public static List<HashMap<String, String>> users;
	public static boolean debug;
	/**
	 * Guards the server build in onEnable so it runs once per enable cycle; set true at the end of
	 * onEnable and cleared in onDisable.
	 */
	public static boolean hasAlreadyBeenLoaded = false;

	public static String confDir;
	/**
	 * Filled by each CommandExec constructor under its sub-command name; a second construction
	 * with the same name replaces the earlier entry.
	 */
	public static Map<String, CommandExec> commands = new HashMap<String, CommandExec>();

	public static final String ANSI_RESET = "\u001B[0m";
	public static final String ANSI_BLACK = "\u001B[30m";
	public static final String ANSI_RED = "\u001B[31m";
	public static final String ANSI_GREEN = "\u001B[32m";
	public static final String ANSI_YELLOW = "\u001B[33m";
	public static final String ANSI_BLUE = "\u001B[34m";
	public static final String ANSI_PURPLE = "\u001B[35m";
	public static final String ANSI_CYAN = "\u001B[36m";
	public static final String ANSI_WHITE = "\u001B[37m";

	public static FtpServer server;

	@Override
	public void onEnable() {
		instance = this;
		Main.confDir = this.getDataFolder().getAbsolutePath() + "/";
		this.getServer().getPluginManager().registerEvents(this, this);
		this.saveDefaultConfig();

		FileConfiguration conf = this.getConfig();
		port = conf.getInt("ftp_port");
		// Each list entry is a map with pseudo, password and optional can_write keys read below.
		users = (List<HashMap<String, String>>) conf.getList("ftp_user");
		debug = conf.getBoolean("debug");
		lang = conf.getString("lang", "en");
		Language.load(this);

		if (!hasAlreadyBeenLoaded) {
			FtpServerFactory serverFactory = new FtpServerFactory();
			ListenerFactory factory = new ListenerFactory();
			factory.setPort(port);
			serverFactory.addListener("default", factory.createListener());
			File userStore = new File(confDir + "ftp_user.properties");
			if (!userStore.exists()) {
				try {
					userStore.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			userStore.deleteOnExit();
			PropertiesUserManagerFactory userManagerFactory = new PropertiesUserManagerFactory();
			userManagerFactory.setFile(userStore);
			userManagerFactory.setPasswordEncryptor(new SaltedPasswordEncryptor());
			UserManager um = userManagerFactory.createUserManager();

			// Each configured account is saved into the properties user manager before the server
			// is created, so they are available when it starts.
			for (Map<String, String> map : users) {
				BaseUser user = new BaseUser();
				user.setName(map.get("pseudo"));
				user.setPassword(map.get("password"));
				user.setHomeDirectory("./");
				// String.valueOf accepts a YAML boolean true or the string "true"; a missing
				// can_write gives "null" and the user gets no write authority.
				if ("true".equals(String.valueOf(((Map<String, ?>) map).get("can_write")))) {
					List<Authority> authorities = new ArrayList<>();
					authorities.add(new WritePermission());
					user.setAuthorities(authorities);
				}
				try {
					um.save(user);
				} catch (FtpException e) {
					e.printStackTrace();
				}
			}
			serverFactory.setUserManager(um);
			// Main.server is assigned before start, so it is non-null for the commands even when
			// start fails.
			server = serverFactory.createServer();
			try {
				server.start();
				System.out.println(ANSI_GREEN + Language.translate("ftp_started", port) + ANSI_RESET);
			} catch (FtpException | FtpServerConfigurationException e) {
				if (debug)
					e.printStackTrace();
				System.out.println(ANSI_RED + Language.translate("ftp_can't_start", port) + ANSI_RESET);
			}
		}

		new CommandStart();
		new CommandStop();
		new CommandSuspend();
		new CommandResume();

		hasAlreadyBeenLoaded = true;

	}

	@Override
	public void onDisable() {
		if (server != null)
			server.stop();
		hasAlreadyBeenLoaded = false;
	}

	private void setDefaultConfig(FileConfiguration conf) {
		InputStream defConfigStream = this.getResource("config.yml");
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			defConfig.set("conf_version", -1);
			conf.setDefaults(defConfig);
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("ftpserver")) {
			if (args.length > 0) {
				// Lookup is case-sensitive on the first argument; an unknown name or no argument
				// shows the help instead.
				if (commands.containsKey(args[0])) {
					CommandExec exec = commands.get(args[0]);
					// Only with the sub-command's permission are the remaining arguments passed
					// on, e.g. ["start", "x"] becomes ["x"]; otherwise the missing permission node
					// is shown.
					if (sender.hasPermission(exec.getPermission()))
						exec.run(sender, cmd, label, removeFirstIndex(args));
					else
						sender.sendMessage("\u00a74 You don't have permission <" + exec.getPermission() + ">");
				} else {
					sendHelp(sender);
				}
			} else {
				sendHelp(sender);
			}
			// Returning true for this command stops Bukkit from printing the usage text; other
			// command names return false.
			return true;
		}
		return false;
	}

	private void sendHelp(CommandSender sender) {
		sender.sendMessage("\u00a79 =-=-=-=-= Simple FTPServer Help =-=-=-=-=");
		// HashMap order decides the help order, so it is not fixed.
		for (Entry<String, CommandExec> exec : commands.entrySet()) {
			sender.sendMessage(exec.getValue().getHelp());
		}
		sender.sendMessage("\u00a79 =-=-=-=-= Simple FTPServer Help =-=-=-=-=");
	}

	private String[] removeFirstIndex(String[] array) {
		// Callers only pass arrays with at least one element, so the result length is never
		// negative.
		String[] out = new String[array.length - 1];
		for (int i = 0; i < out.length; i++) {
			out[i] = array[i + 1];
		}
		return out;
	}
}
