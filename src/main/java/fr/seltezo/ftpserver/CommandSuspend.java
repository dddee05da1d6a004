/*
 * Handles the suspend sub-command: a running server in Main.server is suspended, while a stopped
 * or already suspended one only produces a status message.
 */
package fr.seltezo.ftpserver;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class CommandSuspend implements CommandExec {

	public CommandSuspend() {
		Main.commands.put(this.getCommand(), this);
	}

	@Override
	public String getCommand() {
		return "suspend";
	}

	@Override
	public void run(CommandSender sender, Command cmd, String label, String[] args) {
		if (Main.server.isStopped()) {
			sender.sendMessage(Language.translate("ftp_server_already_stoped"));
		} else if (Main.server.isSuspended()) {
			sender.sendMessage(Language.translate("ftp_server_is_suspended"));
		} else {
			// Suspension keeps the server instance, so the resume sub-command can later continue
			// it rather than rebuilding it as start does.
			Main.server.suspend();
			sender.sendMessage(Language.translate("ftp_server_suspending"));
		}
	}

	@Override
	public String[] getHelp() {
		return new String[] { Language.translate("suspend_help_1") };

	}

	@Override
	public String getPermission() {
		return "ftp.suspend";
	}
}
