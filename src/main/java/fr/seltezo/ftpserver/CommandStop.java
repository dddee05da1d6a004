/*
 * Handles the stop sub-command: it stops Main.server only when it is running and not suspended,
 * otherwise just reporting the current state to the sender.
 */
package fr.seltezo.ftpserver;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class CommandStop implements CommandExec {

	public CommandStop() {
		Main.commands.put(this.getCommand(), this);
	}

	@Override
	public String getCommand() {
		return "stop";
	}

	@Override
	public void run(CommandSender sender, Command cmd, String label, String[] args) {
		if (Main.server.isStopped()) {
			sender.sendMessage(Language.translate("ftp_server_already_stoped"));
		} else if (Main.server.isSuspended()) {
			sender.sendMessage(Language.translate("ftp_server_is_suspended"));
		} else {
			Main.server.stop();
			sender.sendMessage(Language.translate("ftp_server_stoped"));
		}
	}

	@Override
	public String[] getHelp() {
		return new String[] { Language.translate("stop_help_1") };
	}

	@Override
	public String getPermission() {
		return "ftp.stop";
	}
}
