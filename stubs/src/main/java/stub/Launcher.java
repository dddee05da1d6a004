// Stand-in for the Minecraft server's part: loads the plug-in that plugin.yml names, enables it,
// hands each console line to its onCommand and disables it at the end of input. Nothing more of a server.
package stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Launcher {

	private static final Map<String, Object> description = new Yaml().load(Launcher.class.getClassLoader().getResourceAsStream("plugin.yml"));

	public static JavaPlugin load(File pluginsFolder) throws ReflectiveOperationException {
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
		return plugin;
	}

	public static void main(String[] args) throws Exception {
		JavaPlugin plugin = load(new File("plugins"));
		Map<?, ?> commands = (Map<?, ?>) description.get("commands");
		CommandSender console = new CommandSender() {
			public void sendMessage(String message) {
				System.out.println(message);
			}

			public boolean hasPermission(String name) {
				return true;
			}
		};
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split("\\s+");
			if (commands.containsKey(words[0]))
				plugin.onCommand(console, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
			else if (!words[0].isEmpty())
				System.out.println("Unknown command");
		}
		plugin.onDisable();
		System.exit(0);
	}
}
