/*
 * Declares a plugin reference and a method taking a player and an experience amount.
 */
package it.mri.sphxgames;

import org.bukkit.entity.Player;

public class ExpClass {
	main plugin;
	
	
	void removeEXP(Player player, int exp) {
	}
}
