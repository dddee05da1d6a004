// Stand-in for the Bukkit API: a FileConfiguration read by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	public static YamlConfiguration loadConfiguration(InputStream stream) {
		YamlConfiguration conf = new YamlConfiguration();
		Map<String, Object> map = new Yaml().load(stream);
		if (map != null)
			conf.values.putAll(map);
		return conf;
	}
}
