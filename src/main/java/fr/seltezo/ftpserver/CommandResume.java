/*
 * Handles the resume sub-command: it reads the shared Main.server state and resumes a suspended
 * FTP server, otherwise only telling the sender why nothing changed.
 */
package fr.seltezo.ftpserver;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class CommandResume implements CommandExec {

	public CommandResume() {
		// Registering in the constructor means building one instance is enough for Main to
		// dispatch it.
		Main.commands.put(this.getCommand(), this);
	}

	@Override
	public String getCommand() {
		return "resume";
	}

	@Override
	public void run(CommandSender sender, Command cmd, String label, String[] args) {

		if (Main.server.isStopped()) {
			sender.sendMessage(Language.translate("ftp_server_already_stoped"));
		} else if (Main.server.isSuspended()) {
			sender.sendMessage(Language.translate("ftp_server_resuming"));
			Main.server.resume();
		} else {
			sender.sendMessage(Language.translate("ftp_server_already_started"));
		}
	}

	@Override
	public String[] getHelp() {
		return new String[] { Language.translate("resume_help_1") };
	}

	@Override
	public String getPermission() {
		return "ftp.resume";
	}
}
