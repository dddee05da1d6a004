/*
 * Keeps a static key-to-message table loaded from a bundled YAML language file; lookups fall back
 * to the key itself when no entry exists.
 */
package fr.seltezo.ftpserver;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;

public class Language {

	private static final Map<String, String> lang = new HashMap<>();

	public static void load(Main plugin) {
		lang.clear();
		InputStream langStream = plugin.getResource(Main.lang + ".yml");
		// An unknown language code falls back to the bundled en.yml.
		if (langStream == null)
			langStream = plugin.getResource("en.yml");
		YamlConfiguration langConfig = YamlConfiguration.loadConfiguration(langStream);
		List<String> strings = langConfig.getStringList("lang");
		for (String line : strings) {
			// Limit 2 keeps later colons in the text: "a:b:c" gives key "a" and text "b:c"; lines
			// without a colon are skipped.
			String[] set = line.split(":", 2);
			if (set.length == 2) {
				lang.put(set[0], set[1]);
			}
		}
	}

	public static String translate(String key) {
		return lang.containsKey(key) ? lang.get(key) : key;
	}

	public static String translate(String key, Object... args) {
		return lang.containsKey(key) ? String.format(lang.get(key), args) : key;
	}
}
