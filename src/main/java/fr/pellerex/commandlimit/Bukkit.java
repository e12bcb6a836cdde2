/*
 * Limits how many times each player may run chosen commands, keeping a per-player count in
 * config.yml. The admin command "commandlimit" reads or changes those counts with get, set, add
 * and subtract, saving each change at once, or reloads the file. A command listener matches what a
 * player types against the configured commands, blocks it when the count is below 1, and otherwise
 * spends one use and saves. The admin executor and the listener share the config field, which must
 * be loaded before either runs.
 */
package fr.pellerex.commandlimit;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Bukkit extends JavaPlugin implements Listener{
		
	/**
	 * Holds message templates, the sendSuccessMessage flag, and remaining use counts under
	 * "commands.<command>.<player UUID>".
	 */
	private YamlConfiguration config;
	
	public void onEnable(){
		// Loaded before the listener and executor are registered, since both read this field.
		this.config = this.loadConfig("config.yml");
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(this, this);
		// Dispatches on argument count first: 3 arguments accept only get, 4 accept set, add or
		// subtract, and 1 accepts only reload; any other shape returns false.
		this.getCommand("commandlimit").setExecutor(new CommandExecutor(){
			@Override
			public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
				if(args.length == 3){
					if(args[0].equalsIgnoreCase("get")){
						if(sender.hasPermission("commandlimit.get")){
							String command = args[1];
							// The display name fills the %player% placeholder, while the UUID
							// forms the config key, so counts follow the player across name
							// changes.
							String player = getServer().getPlayer(args[2]).getDisplayName();
							String playerUUID = getServer().getPlayer(args[2]).getUniqueId().toString();
							// getInt yields 0 for a missing path, so a player with no entry
							// reports a limit of 0.
							int limit = config.getInt("commands."+command+"."+playerUUID);
							// Placeholders are filled first, then & is turned into the § colour
							// prefix.
							sender.sendMessage(config.getString("get").replaceAll("%command%", command).replaceAll("%player%", player).replaceAll("%limit%", limit+"").replaceAll("&","§"));
						}else{
							sender.sendMessage(config.getString("dont_have_permission").replaceAll("&","§"));
						}
					}else{
						return false;
					}
				}else if(args.length == 4){
					if(args[0].equalsIgnoreCase("set")){
						if(sender.hasPermission("commandlimit.set")){
							String command = args[1];
							String player = getServer().getPlayer(args[2]).getDisplayName();
							String playerUUID = getServer().getPlayer(args[2]).getUniqueId().toString();
							int limit = Integer.parseInt(args[3]);
							config.set("commands."+command+"."+playerUUID, limit);
							saveConfig();
							sender.sendMessage(config.getString("set").replaceAll("%command%", command).replaceAll("%player%", player).replaceAll("%limit%", limit+"").replaceAll("&","§"));
						}else{
							sender.sendMessage(config.getString("dont_have_permission").replaceAll("&","§"));
						}
					}else if(args[0].equalsIgnoreCase("add")){
						if(sender.hasPermission("commandlimit.add")){
							String command = args[1];
							String player = getServer().getPlayer(args[2]).getDisplayName();
							String playerUUID = getServer().getPlayer(args[2]).getUniqueId().toString();
							int add = Integer.parseInt(args[3]);
							// Example: a stored count of 3 with add 2 becomes 5, which is written
							// back and saved.
							int limit = config.getInt("commands."+command+"."+playerUUID);
							limit += add;
							config.set("commands."+command+"."+playerUUID, limit);
							saveConfig();
							sender.sendMessage(config.getString("set").replaceAll("%command%", command).replaceAll("%player%", player).replaceAll("%limit%", limit+"").replaceAll("&","§"));
						}else{
							sender.sendMessage(config.getString("dont_have_permission").replaceAll("&","§"));
						}
					}else if(args[0].equalsIgnoreCase("subtract")){
						if(sender.hasPermission("commandlimit.subtract")){
							String command = args[1];
							String player = getServer().getPlayer(args[2]).getDisplayName();
							String playerUUID = getServer().getPlayer(args[2]).getUniqueId().toString();
							int subtract = Integer.parseInt(args[3]);
							int limit = config.getInt("commands."+command+"."+playerUUID);
							// The result may go below zero, for example 1 minus 3 gives -2; the
							// listener treats any value under 1 as no uses left.
							limit -= subtract;
							config.set("commands."+command+"."+playerUUID, limit);
							saveConfig();
							sender.sendMessage(config.getString("subtract").replaceAll("%command%", command).replaceAll("%player%", player).replaceAll("%limit%", limit+"").replaceAll("&","§"));
						}else{
							sender.sendMessage(config.getString("dont_have_permission").replaceAll("&","§"));
						}
					}else{
						return false;
					}
				}else if(args.length == 1){
					if(args[0].equalsIgnoreCase("reload")){
						if(sender.hasPermission("commandlimit.reload")){
							// Re-reading from disk makes edits made directly to config.yml take
							// effect.
							config = loadConfig("config.yml");
						}else{
							sender.sendMessage(config.getString("dont_have_permission").replaceAll("&","§"));
						}
					}else{
						return false;
					}
				}else{
					return false;
				}
				// Every handled branch, permission denials included, ends here and returns true.
				return true;
			}
		});
	}
	
	public YamlConfiguration loadConfig(String fileName){
		// The bundled default file is copied only when absent, so saved counts are never
		// overwritten.
		if(!this.getDataFolder().exists()) this.getDataFolder().mkdir();
		File file = new File(this.getDataFolder(), fileName);
		if(!file.exists()) this.saveResource(fileName, false);
		return YamlConfiguration.loadConfiguration(file);
	}
	
	/**
	 * Replaces the inherited saveConfig and writes this field to config.yml; an IOException is
	 * only printed, so the in-memory count still changes.
	 */
	public void saveConfig(){
		try{
			config.save(new File(this.getDataFolder(),"config.yml"));
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	// Uses up one of the player's remaining uses of a limited command, or blocks it when none are left
	@EventHandler(priority = EventPriority.LOWEST)
	public void onCommand(PlayerCommandPreprocessEvent e){
		// Keeps the lowercased first word with its slash, for example "/Home bed" becomes "/home".
		String label = e.getMessage().toLowerCase().split(" ")[0];
		commander:
		for(String command : config.getConfigurationSection("commands").getKeys(false)){
			PluginCommand pcmd = this.getServer().getPluginCommand(command);
			// Bypass is checked for each configured command, either globally or for that command
			// alone.
			if(e.getPlayer().hasPermission("commandlimit.bypass") || e.getPlayer().hasPermission("commandlimit.bypass."+command)) continue;
			boolean checked = false;
			// A bare "/name" always counts; the "/plugin:name" form and aliases are only checked
			// when some plugin has registered the command.
			if(label.equals("/"+command.toLowerCase()) || (pcmd != null && label.equals("/"+pcmd.getPlugin().getName().toLowerCase()+":"+command.toLowerCase()))){
				checked = true;
			}else if(pcmd != null){
				List<String> aliases = pcmd.getAliases();
				if(aliases != null){
					for(String alias : aliases){
						if(label.equals("/"+alias.toLowerCase()) || label.equals("/"+pcmd.getPlugin().getName().toLowerCase()+":"+alias.toLowerCase())){
							checked = true;
							break;
						}
					}
				}
			}
			if(!checked) continue commander;
			String path = "commands."+command+"."+e.getPlayer().getUniqueId().toString();
			int limit = 0;
			// A missing or non-integer value counts as 0, which blocks the command.
			if(this.config.isInt(path)){
				limit = this.config.getInt(path);
			}
			// Example: a stored 1 is decremented to 0 and the command runs; the next attempt sees
			// 0 and is cancelled.
			if(limit < 1){
				e.setCancelled(true);
				e.getPlayer().sendMessage(this.config.getString("dont_have_uses_left").replaceAll("%command%", command).replaceAll("%player%", e.getPlayer().getDisplayName()).replaceAll("%limit%", limit+"").replaceAll("&","§"));
			}else{
				limit--;
				this.config.set("commands."+command+"."+e.getPlayer().getUniqueId(), limit);
				this.saveConfig();
				if(this.config.getBoolean("sendSuccessMessage")) e.getPlayer().sendMessage(this.config.getString("success").replaceAll("%command%", command).replaceAll("%player%", e.getPlayer().getDisplayName()).replaceAll("%limit%", limit+"").replaceAll("&","§"));
			}
			// Stops at the first matching command, so one typed command spends at most one use.
			break commander;
		}
	}

}
