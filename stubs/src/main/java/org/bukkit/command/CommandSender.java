// Stand-in for Bukkit's CommandSender: a message is printed.
package org.bukkit.command;

public class CommandSender {

	public void sendMessage(String message) {
		System.out.println("message " + message);
	}
}
