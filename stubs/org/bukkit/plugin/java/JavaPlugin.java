// Stand-in for Bukkit's JavaPlugin; the stand-in server sets its fields.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

public class JavaPlugin{

	public String name;
	public File dataFolder;
	public Server server;

	public void onEnable(){
	}

	public String getName(){
		return name;
	}

	public File getDataFolder(){
		return dataFolder;
	}

	public Server getServer(){
		return server;
	}

	public PluginCommand getCommand(String name){
		return server.getPluginCommand(name);
	}

	public void saveResource(String resource, boolean replace){
		try(InputStream in = getClass().getResourceAsStream("/" + resource)){
			// replace is ignored and an existing file makes this throw, where Bukkit only logs a
			// warning.
			Files.copy(in, new File(dataFolder, resource).toPath());
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}

}
