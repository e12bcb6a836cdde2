// Stand-in for a Minecraft server.
package org.bukkit;

import java.io.File;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server{

	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final List<String> operators;

	public Server(File plugins, String... operators) throws Exception{
		this.operators = List.of(operators);
		plugins.mkdirs();
		Map<String, Object> yml = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin)Class.forName((String)yml.get("main")).getConstructor().newInstance();
		plugin.name = (String)yml.get("name");
		plugin.dataFolder = new File(plugins, plugin.name);
		plugin.server = this;
		((Map<String, Map>)yml.get("commands")).forEach((name, entry) -> commands.put(name, new PluginCommand(plugin, (String)entry.get("usage"), (List<String>)entry.get("aliases"))));
		plugin.onEnable();
	}

	public PluginManager getPluginManager(){
		return pluginManager;
	}

	public Player getPlayer(String name){
		return players.get(name);
	}

	public PluginCommand getPluginCommand(String name){
		return commands.get(name);
	}

	public void dispatch(String line) throws Exception{
		String[] words = line.split(" ");
		CommandSender sender = new CommandSender("CONSOLE", true);
		if(!words[0].equals("CONSOLE")){
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(players.computeIfAbsent(words[0], name -> new Player(name, operators.contains(name))), line.substring(line.indexOf(' ') + 1));
			pluginManager.callEvent(event);
			if(event.isCancelled()) return;
			sender = event.getPlayer();
		}
		// Only the exact name from plugin.yml is looked up, so an alias or other letter case gives
		// Unknown command here, whereas Bukkit also resolves aliases and ignores case.
		PluginCommand command = commands.get(words[1].substring(1));
		if(command == null){
			sender.sendMessage("Unknown command.");
		}else{
			command.execute(sender, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
		}
	}

	public static void main(String[] args) throws Exception{
		Server server = new Server(new File("plugins"), args);
		Scanner in = new Scanner(System.in);
		while(in.hasNextLine()){
			try{
				server.dispatch(in.nextLine());
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

}
