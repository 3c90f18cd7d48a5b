/*
 * Gives each player's name tag a random chat colour or format whenever TagAPI asks for the tag
 * shown above that player. A new style is picked on every event, so the same player can show a
 * different style after each refresh.
 */
package it.mri.sphxgames;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.kitteh.tag.PlayerReceiveNameTagEvent;

public class tagapilistener implements Listener{
	main plugin;
	public tagapilistener(main plugin) {
		this.plugin = plugin;
	}
	@EventHandler
	public void onNameTag(PlayerReceiveNameTagEvent event) {
		Player player = event.getNamedPlayer();
		// Math.random() lies in [0, 1), so times 20 plus 1 truncates to a whole number from 1 to
		// 20, each equally likely; for example, 0.37 gives 8.4 and r is 8.
		int r = (int)(Math.random() * 20 + 1);
		if(r == 1){
			event.setTag(ChatColor.AQUA + player.getName());
		}
		if(r == 2){
			event.setTag(ChatColor.BLACK + player.getName());
		}
		if(r == 3){
			event.setTag(ChatColor.BLUE + player.getName());
		}
		if(r == 4){
			// BOLD, ITALIC, STRIKETHROUGH and UNDERLINE change the text style rather than the
			// colour.
			event.setTag(ChatColor.BOLD + player.getName());
		}
		if(r == 5){
			event.setTag(ChatColor.DARK_GRAY + player.getName());
		}
		if(r == 6){
			event.setTag(ChatColor.DARK_AQUA + player.getName());
		}
		if(r == 7){
			event.setTag(ChatColor.DARK_BLUE + player.getName());
		}
		// DARK_GRAY is used for both 5 and 8, so it is picked with a 2 in 20 chance.
		if(r == 8){
			event.setTag(ChatColor.DARK_GRAY + player.getName());
		}
		if(r == 9){
			event.setTag(ChatColor.DARK_GREEN + player.getName());
		}
		if(r == 10){
			event.setTag(ChatColor.DARK_PURPLE + player.getName());
		}
		if(r == 11){
			event.setTag(ChatColor.DARK_RED + player.getName());
		}
		if(r == 12){
			event.setTag(ChatColor.GOLD + player.getName());
		}
		if(r == 13){
			event.setTag(ChatColor.GRAY + player.getName());
		}
		if(r == 14){
			event.setTag(ChatColor.GREEN + player.getName());
		}
		if(r == 15){
			event.setTag(ChatColor.ITALIC + player.getName());
		}
		if(r == 16){
			event.setTag(ChatColor.LIGHT_PURPLE + player.getName());
		}
		if(r == 17){
			event.setTag(ChatColor.RED + player.getName());
		}
		if(r == 18){
			event.setTag(ChatColor.STRIKETHROUGH + player.getName());
		}
		if(r == 19){
			event.setTag(ChatColor.UNDERLINE + player.getName());
		}
		if(r == 20){
			event.setTag(ChatColor.WHITE + player.getName());
		}
		
	}
}
