// Stand-in for the Bukkit API: takes a plug-in's listeners; no events are fired, so none is kept.
package org.bukkit.plugin;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	public void registerEvents(Listener listener, JavaPlugin plugin) {
	}
}
