// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender{

	public Player(String name, boolean op){
		super(name, op);
	}

	public String getDisplayName(){
		// Always the name here; in Bukkit, setDisplayName can change it.
		return name;
	}

	public UUID getUniqueId(){
		return UUID.nameUUIDFromBytes(name.getBytes());
	}

}
