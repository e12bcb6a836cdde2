// Stand-in for Bukkit's YamlConfiguration, on SnakeYAML.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration{

	private final Map<String, Object> map;

	private YamlConfiguration(Map<String, Object> map){
		this.map = map;
	}

	public static YamlConfiguration loadConfiguration(File file){
		try{
			return new YamlConfiguration(new Yaml().load(Files.readString(file.toPath())));
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}

	public void save(File file) throws IOException{
		Files.writeString(file.toPath(), new Yaml().dump(map));
	}

	private Object get(String path){
		Object value = map;
		for(String key : path.split("\\.")) value = value instanceof Map ? ((Map)value).get(key) : null;
		return value;
	}

	public void set(String path, Object value){
		String[] keys = path.split("\\.");
		Map<String, Object> section = map;
		for(int i = 0; i < keys.length - 1; i++) section = (Map)section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
		section.put(keys[keys.length - 1], value);
	}

	public boolean isInt(String path){
		return get(path) instanceof Integer;
	}

	public int getInt(String path){
		// Only an Integer counts here, so a Long or Double reads as 0, where Bukkit converts any
		// number.
		return isInt(path) ? (Integer)get(path) : 0;
	}

	public String getString(String path){
		return (String)get(path);
	}

	public boolean getBoolean(String path){
		return Boolean.TRUE.equals(get(path));
	}

	public YamlConfiguration getConfigurationSection(String path){
		return new YamlConfiguration((Map)get(path));
	}

	public Set<String> getKeys(boolean deep){
		// deep is ignored and only top-level keys come back; Bukkit's getKeys(true) also lists
		// nested paths.
		return map.keySet();
	}

}
