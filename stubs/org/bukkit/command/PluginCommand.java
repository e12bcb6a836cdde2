// Stand-in for Bukkit's PluginCommand.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command{

	private final JavaPlugin plugin;
	private final String usage;
	private final List<String> aliases;
	private CommandExecutor executor;

	public PluginCommand(JavaPlugin plugin, String usage, List<String> aliases){
		this.plugin = plugin;
		this.usage = usage;
		this.aliases = aliases;
	}

	public void setExecutor(CommandExecutor executor){
		this.executor = executor;
	}

	public JavaPlugin getPlugin(){
		return plugin;
	}

	public List<String> getAliases(){
		return aliases;
	}

	public void execute(CommandSender sender, String label, String[] args){
		// Unlike Bukkit, the usage text is sent unchanged, with no <command> replacement and no
		// permission check.
		if(!executor.onCommand(sender, this, label, args)) sender.sendMessage(usage);
	}

}
