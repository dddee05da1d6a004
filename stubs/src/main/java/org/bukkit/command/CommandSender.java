// Stand-in for the Bukkit API: who typed a command.
package org.bukkit.command;

public interface CommandSender {

	public void sendMessage(String message);

	public default void sendMessage(String[] messages) {
		for (String message : messages)
			sendMessage(message);
	}

	public boolean hasPermission(String name);
}
