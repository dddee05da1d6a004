// Stand-in for the Bukkit API: the top-level keys of a YAML file, falling back to the defaults.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileConfiguration {

	protected final Map<String, Object> values = new HashMap<>();
	private FileConfiguration defaults;

	public Object get(String key) {
		return values.containsKey(key) || defaults == null ? values.get(key) : defaults.get(key);
	}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	public int getInt(String key) {
		return get(key) instanceof Number number ? number.intValue() : 0;
	}

	public boolean getBoolean(String key) {
		return Boolean.TRUE.equals(get(key));
	}

	public String getString(String key, String def) {
		Object value = get(key);
		return value == null ? def : value.toString();
	}

	public List<?> getList(String key) {
		return get(key) instanceof List<?> list ? list : null;
	}

	/**
	 * Every element, maps included, becomes a string here; Bukkit's getStringList keeps only
	 * strings and primitive wrappers.
	 */
	public List<String> getStringList(String key) {
		List<String> strings = new ArrayList<>();
		List<?> list = getList(key);
		if (list != null)
			for (Object value : list)
				strings.add(String.valueOf(value));
		return strings;
	}
}
