package fr.seltezo.ftpserver;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * Interface for a sub-command of the ftpserver command
 *
 */
public interface CommandExec {

	/**
	 * 
	 * @return the sub-command name
	 */
	public String getCommand();

	public String getPermission();

	public String[] getHelp();

	/**
	 * Run the command
	 */
	public void run(CommandSender sender, Command cmd, String label, String[] args);
}
