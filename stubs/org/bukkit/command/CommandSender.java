// Stand-in for Bukkit's CommandSender: operators hold every permission, others those set by -D<name>.<permission>=true.
package org.bukkit.command;

public class CommandSender{

	protected final String name;
	private final boolean op;

	public CommandSender(String name, boolean op){
		this.name = name;
		this.op = op;
	}

	public boolean hasPermission(String permission){
		return op || Boolean.getBoolean(name + "." + permission);
	}

	public void sendMessage(String message){
		System.out.println("[" + name + "] " + message);
	}

}
