/*
 * Handles the start sub-command: when Main.server reports stopped it builds a fresh Apache
 * FtpServer on Main.port with a properties-file user manager, replaces Main.server with it and
 * starts it; a suspended or running server is left alone with a message.
 */
package fr.seltezo.ftpserver;

import java.io.File;
import java.io.IOException;

import org.apache.ftpserver.FtpServerConfigurationException;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.SaltedPasswordEncryptor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class CommandStart implements CommandExec {

	public CommandStart() {
		Main.commands.put(this.getCommand(), this);
	}

	@Override
	public String getCommand() {
		return "start";
	}

	@Override
	public void run(CommandSender sender, Command cmd, String label, String[] args) {
		// A new server is only built from the stopped state; a suspended one must be resumed
		// instead.
		if (Main.server.isStopped()) {
			try {
				FtpServerFactory serverFactory = new FtpServerFactory();
				ListenerFactory factory = new ListenerFactory();
				factory.setPort(Main.port);
				serverFactory.addListener("default", factory.createListener());
				// Main.confDir already ends in a slash, so this resolves to ftp_user.properties
				// inside the plugin data folder, the same file onEnable writes accounts into.
				File userStore = new File(Main.confDir + "ftp_user.properties");
				if (!userStore.exists()) {
					try {
						userStore.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The file is scheduled for removal when the JVM exits, so stored accounts live
				// only for this process.
				userStore.deleteOnExit();
				PropertiesUserManagerFactory userManagerFactory = new PropertiesUserManagerFactory();
				userManagerFactory.setFile(userStore);
				userManagerFactory.setPasswordEncryptor(new SaltedPasswordEncryptor());
				UserManager um = userManagerFactory.createUserManager();
				serverFactory.setUserManager(um);
				// Main.server is replaced before start, so it holds the new instance even when
				// start throws.
				Main.server = serverFactory.createServer();
				Main.server.start();
				sender.sendMessage(Language.translate("ftp_started", Main.port));
			} catch (FtpException | FtpServerConfigurationException e) {
				if (Main.debug)
					e.printStackTrace();
				sender.sendMessage(Language.translate("ftp_can't_start", Main.port));
			}
		} else if (Main.server.isSuspended()) {
			sender.sendMessage(Language.translate("ftp_server_is_suspended"));
		} else {
			sender.sendMessage(Language.translate("ftp_server_already_started"));
		}
	}

	@Override
	public String[] getHelp() {
		return new String[] { Language.translate("start_help_1") };
	}

	@Override
	public String getPermission() {
		return "ftp.start";
	}
}
