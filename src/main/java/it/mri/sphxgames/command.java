/*
 * Handles the game plugin's chat commands in one executor. onCommand compares the command name,
 * ignoring case, against each supported name in turn, checks that command's permission, and then
 * reads or changes state held elsewhere. That state includes the plugin's started flag, timers,
 * kill and life limits and its winners, beacon and EXP configuration sections, along with the
 * static per-player tables and player count in listener. /start and /finalbattle cancel all of the
 * plugin's scheduled tasks before calling into the plugin to move the game on.
 */
package it.mri.sphxgames;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.kitteh.tag.TagAPI;

public class command implements CommandExecutor{

	 main plugin;
	 /**
	  * Shared server logger, used only to report counts in the /stats tables that do not parse.
	  */
	 Logger log = Logger.getLogger("Minecraft");
	 public command(main plugin) {
		 this.plugin = plugin;
	 }
	 /**
	  * Each if block is tested on its own, but at most one can match because the names are
	  * distinct; returning false after a failed permission or sender check makes Bukkit print the
	  * command's usage text.
	  */
	 @Override
	 public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// player stays null for the console and other non-player senders, so the blocks that
		// teleport or read player data check it first.
		Player player = null;
		if(sender instanceof Player) {
			player = (Player)sender;
		 }
		if(cmd.getName().equalsIgnoreCase("finalbattle")){
			if(!(sender.hasPermission("sphxgames.finalbattle"))){
				return false;
			}
			// Cancelling every scheduled task of the plugin stops any countdown already running
			// before the pre-final-battle timer is reset to 20 and unminfinale is called.
			plugin.getServer().getScheduler().cancelTasks(plugin);
			plugin.PREFINALBATTLE_TIMER = 20;
			plugin.unminfinale();
		}
		if(cmd.getName().equalsIgnoreCase("start")){
			if(!(sender.hasPermission("sphxgames.start"))){
				return false;
			}
			// gamestart stops a second start; once it is set, /start only replies with an error.
			if(plugin.gamestart){
				sender.sendMessage("Hai già avviato 1 volta la partita!");
				return false;
			}
			plugin.getServer().getScheduler().cancelTasks(plugin);
			sender.sendMessage("§6[SpHxGames] §4Start anticipato!");
			plugin.go();
		}
		if(cmd.getName().equalsIgnoreCase("spawn")){
			if(player == null) {
				return false;
			}
			if(!(sender.hasPermission("sphxgames.spawn"))){
				return false;
			}	
			if(plugin.gamestart && !(sender.hasPermission("sphxgames.bypass"))){
				sender.sendMessage("Non puoi teleportarti durante la partita!");
				return false;
			}
			// Arguments 1 to 4 map to spawn2 to spawn5 in that order; any other argument matches
			// none of the checks and the player is not moved, while no argument sends them to the
			// spawn of the world named world.
			if(args.length > 0){
				if(args[0].equalsIgnoreCase("1")){
						player.teleport(main.spawn2);
				}
				if(args[0].equalsIgnoreCase("2")){
						player.teleport(main.spawn3);
				}
				if(args[0].equalsIgnoreCase("3")){
					player.teleport(main.spawn4);
				}
				if(args[0].equalsIgnoreCase("4")){
						player.teleport(main.spawn5);
				}
			}
			else{
			player.teleport(Bukkit.getWorld("world").getSpawnLocation());
			}
		}
		if(cmd.getName().equalsIgnoreCase("respawn")){
			if(player == null) {
				return false;
			}
			if(!(sender.hasPermission("sphxgames.respawn"))){
				return false;
			}	
			// As with /spawn, only the bypass permission allows this once the game has started.
			if(plugin.gamestart && !(sender.hasPermission("sphxgames.bypass"))){
				sender.sendMessage("Non puoi respawnare ora!");
				return false;
			}
			// Lives handling is passed to listener.Vite with the sending player.
			listener.Vite(player);
		}
		if(cmd.getName().equalsIgnoreCase("endgame")){
			if(!(sender.hasPermission("sphxgames.endgame"))){
				return false;
			}
			// kill ends the game with the temposcaduto reason, stop passes stop to endgame, and
			// forcestop calls plugin.stop instead; an unknown argument sends nothing and falls
			// through to the final return.
			if(args.length > 0){
				if(args[0].equalsIgnoreCase("stop")){
					sender.sendMessage("§4 Comando Inviato! - stop");
					plugin.endgame("stop");
				}else if(args[0].equalsIgnoreCase("kill")){
					sender.sendMessage("§4 Comando Inviato! - kill");
					plugin.endgame("temposcaduto");
				}else if(args[0].equalsIgnoreCase("forcestop")){
					sender.sendMessage("§4 Comando Inviato! - Forcestop");
					plugin.stop("stop");
				}
			}else{
				sender.sendMessage("§4 Use! /endgame kill|stop|forcestop");
			}
		}
		if(cmd.getName().equalsIgnoreCase("admin")){
			if(!(sender.hasPermission("sphxgames.admin"))){
				return false;
			}
			sender.sendMessage("§9=-=-=-=-=-=-=-=-=-=-=§fSpHxGames§9=-=-=-=-=-=-=-=-=-=-=-=");
			sender.sendMessage("§9=-=-=-=-=-=-=-=-=-=-=-=§4Admin§9=-=-=-=-=-=-=-=-=-=-=-=-=");
			if(args.length > 0){
				if(args[0].equalsIgnoreCase("tag")){
					// Refreshing a tag needs a player, so the console gets false and the usage
					// text.
					if(player == null) {
						return false;
					}
					if(plugin.tagapi){
				        TagAPI.refreshPlayer(player);
				        sender.sendMessage("§b Targhetta aggiornata");
					}else{
							sender.sendMessage("§b Plugin TagAPI non presente");
					}
					return true;
				}else if(args[0].equalsIgnoreCase("check")){
					// args.length is tested first so that args[1] is read only when it exists.
					if(!(args.length > 1) || args[1].isEmpty()){
						sender.sendMessage("§bUse /admin check <playername>");
						return true;
					}
					sender.sendMessage("§9Riepilogo di " + "§8" + args[1]);
					// Both tables are scanned up to the server's maximum player count, each row
					// being a name and a count kept as a string; every row whose name matches
					// prints a line, and a count that does not parse is shown as 0.
					for(int i = 0; i < Bukkit.getMaxPlayers(); i++){
						if(listener.listavite[i][0] != null){
							if(listener.listavite[i][0].equals(args[1])){
								int vite = 0;
								try{
									vite = Integer.valueOf(listener.listavite[i][1]);
								}catch(NumberFormatException n){}
								sender.sendMessage("§b" + " Vite Utilizzate " + "§8" + vite + "/" + plugin.MAX_LIFE);
							}
						}
					}
					for(int i = 0; i < Bukkit.getMaxPlayers(); i++){
						if(listener.listauccisioni[i][0] != null){
							if(listener.listauccisioni[i][0].equals(args[1])){
								int kill = 0;
								try{
									kill = Integer.valueOf(listener.listauccisioni[i][1]);
								}catch(NumberFormatException n){}
								sender.sendMessage("§b" +" Uccisioni Effettuate " + "§8" + kill + "/" + plugin.MAX_KILL);
							}
						}
					}
					return true;
				}else if(args[0].equalsIgnoreCase("resetlife")){
					// With a name, the first matching row of listavite has its used-lives count
					// set to "0"; with no name, the sender's own row is reset. If a name is given
					// but not found, both the not-found line and the line after these branches are
					// sent.
					if(args.length > 1){
						for(int i = 0; i < Bukkit.getMaxPlayers(); i++){
							if(listener.listavite[i][0] != null){
								if(listener.listavite[i][0].equals(args[1])){
									listener.listavite[i][0] = args[1];
									listener.listavite[i][1] = String.valueOf(0);
									sender.sendMessage("§b"+" Le vite di " + "§8"  + args[1] + " §bsono state resettate");
									return true;
								}
							}
						}
						sender.sendMessage("§b" +" Giocatore non trovato o vite già al max");
					}else{
						if(player == null) {
							return false;
						}
						for(int i = 0; i < Bukkit.getMaxPlayers(); i++){
							if(listener.listavite[i][0] != null){
								if(listener.listavite[i][0].equals(player.getName())){
									listener.listavite[i][0] = player.getName();
									listener.listavite[i][1] = String.valueOf(0);
									sender.sendMessage("§b"+" Le tue vite sono state resettate");
									return true;
								}
							}
						}
					}
					// Reached only when no row matched, meaning the player has no entry in
					// listavite.
					sender.sendMessage("§b" +" Le tue vite sono già al massimo");
					return true;
				}else if(args[0].equalsIgnoreCase("change")){
					if(args.length > 1){
						// The new limit is read from args[2]; a value that is not an integer
						// leaves the old limit unchanged and reports an error.
						if(args[1].equalsIgnoreCase("maxkill")){
							try{
								plugin.MAX_KILL = Integer.valueOf(args[2]);
								sender.sendMessage("§b"+" Max kills for this games are : " + args[2]);   
							}catch(NumberFormatException e){
								sender.sendMessage("§b"+" Put an Integer Number");   
							}
							return true;
						}else if(args[1].equalsIgnoreCase("maxlife")){
							try{
								plugin.MAX_LIFE = Integer.valueOf(args[2]);
								sender.sendMessage("§b"+" Max life for this games are : " + args[2]);
							}catch(NumberFormatException e){
								sender.sendMessage("§b"+" Put an Integer Number");   
							}
							return true;
						}
					}else{
						sender.sendMessage("§b"+ "Use /admin change <maxkill> <n> "  + "|or|" + " /admin change <maxlife> <n>");
					}
					// An unrecognised second argument also ends here, with no reply.
					return true;
				}else if(args[0].equalsIgnoreCase("editkill")){
					if(args.length > 1){
						if(args.length > 2){
							// The count is parsed only after a matching row is found, so an
							// unknown player is reported even when the number is invalid, while an
							// invalid number for a known player returns false.
							for(int i = 0; i < Bukkit.getMaxPlayers(); i++){
								if(listener.listauccisioni[i][0] != null){
									if(listener.listauccisioni[i][0].equals(args[1])){
										listener.listauccisioni[i][0] = args[1];
										int nkill =0;
										try{
											nkill = Integer.valueOf(args[2]);
										}catch(NumberFormatException e){
											sender.sendMessage("§b"+ " Inserisci un Integer");  
											return false;
										}
										// Stored back as a string, the same form the tables use
										// for every count.
										listener.listauccisioni[i][1] = String.valueOf(nkill);
										sender.sendMessage("§b"+" Edit Completato");
										return true;
									}
								}
							}
							sender.sendMessage("§b"+ " Nessun giocatore trovato con questo nome.");
							return true;
						}else{
							sender.sendMessage("§b" +" Inserisci il numero di kill (integer) /admin editkill Player 1");
						}
					}else{
						sender.sendMessage("§b" +" Inserisci un nome utente /admin editkill Player 1");
					}
					return true;
				}
			}else{
				// With no subcommand this list is sent and control reaches the final return false,
				// so the usage text follows it; an unknown subcommand sends nothing but the header
				// before reaching the same return.
				sender.sendMessage("/admin tag");
				sender.sendMessage("/admin resetlife");
				sender.sendMessage("/admin resetlife <name>");
				sender.sendMessage("/admin editkill <player> <n>");
				sender.sendMessage("/admin change <maxkill/maxlife> <n>");
				sender.sendMessage("/admin check <playername>");
			}
		}
		if(cmd.getName().equalsIgnoreCase("sphxgames")){
			if(!(sender.hasPermission("sphxgames.info"))){
				return false;
			}
			sender.sendMessage("§9=-=-=-=-=-=-=-=-=-=-=§fSpHxGames§9=-=-=-=-=-=-=-=-=-=-=-=");
			sender.sendMessage("§9=-=-=-=-=-=-=-=-§fv1.0 by Jordan a.k.a. JDX§9=-=-=-=-=-=-=-=");
			sender.sendMessage("§b User Commands");
			sender.sendMessage("§b/spawn");
			sender.sendMessage("§b/stats");
			sender.sendMessage("§b/stats <name>");
			sender.sendMessage("§b/kit (Only for info)");
			// Gamemaker commands are listed only to senders who also hold the admin info
			// permission.
			if(sender.hasPermission("sphxgames.admin.info")){
				sender.sendMessage("§4 Gamemaker Commands");
				sender.sendMessage("§4/admin (in-game stats edit)");
				sender.sendMessage("§4/start ");
				sender.sendMessage("§4/endgame <kill|stop|forcestop>");
				sender.sendMessage("§4/finalbattle");
				sender.sendMessage("§4/gm (Get GameMaker Status)");
			}
		}
		if(cmd.getName().equalsIgnoreCase("gm")){
			if(!(sender.hasPermission("sphxgames.gamemaker"))){
				return false;
			}
			if(player == null) {
				return false;
			}
			sender.sendMessage("§9=-=-=-=-=-=-=-=-=-=-=§fSpHxGames§9=-=-=-=-=-=-=-=-=-=-=-=");
				// /gm toggles the sender's gamemaker status.
				if(plugin.isGM(player)){
					plugin.removeGM(player);
				}else{
				plugin.addGM(player);
			}
			// The contender count is numerogiocatori minus the gamemakers, so after a toggle
			// during a game the game ends with the ungiocatore reason once at most one contender
			// is left; for example, 3 players with 2 gamemakers gives 1.
			if(plugin.gamestart && listener.numerogiocatori -  plugin.getGM().size() <= 1 ){
				plugin.endgame("ungiocatore");
			}
		}
		if(cmd.getName().equalsIgnoreCase("kit")){
			if(!(sender.hasPermission("sphxgames.kit"))){
				return false;
			}
			sender.sendMessage("§9=-=-=-=-=-=-=-=-=-=-=§fSpHxGames§9=-=-=-=-=-=-=-=-=-=-=-=");
			sender.sendMessage("Credits : by Jordan a.k.a. JDX");
			sender.sendMessage("§a I kit in queste partite sono casuali.Consulta il libro per maggiori informazioni.");
			sender.sendMessage("§a Digita §6/stats§a per controllare le tue statistiche mentre giochi.");
			return true;
		}
		if(cmd.getName().equalsIgnoreCase("help")){
			if(!(sender.hasPermission("sphxgames.help"))){
				return false;
			}
			sender.sendMessage("Use /stats");
		}
		if(cmd.getName().equalsIgnoreCase("stats")){
			if(!(sender.hasPermission("sphxgames.stats"))){
				return false;
			}
			sender.sendMessage("§9=-=-=-=-=-=-=-=-=-=-=§fSpHxGames§9=-=-=-=-=-=-=-=-=-=-=-=");
			// With no argument the sender's own stats are shown; otherwise args[0] is looked up in
			// the saved winners.
			if(!(args.length > 0)){
				int vite = 0;
				int uccisioni = 0;
				// If several rows carry the sender's name, the last count that parses is kept, and
				// a null count reads as 0.
				for(int i = 0; i < Bukkit.getMaxPlayers(); i++){
					if(listener.listavite[i][0] != null){
						if(listener.listavite[i][0].equals(sender.getName())){
							if(listener.listavite[i][1] == null){
								vite = 0;
							}else{ 
								try{
									vite = Integer.valueOf(listener.listavite[i][1]);
								}catch(NumberFormatException e){
									log.info("Error vite int.");
								}
							}
						}
					}
				}
				for(int i = 0; i < Bukkit.getMaxPlayers(); i++){
					if(listener.listauccisioni[i][0] != null){
						if(listener.listauccisioni[i][0].equals(sender.getName())){
							if(listener.listauccisioni[i][1] == null){
								uccisioni = 0;
							}else{
								try{
									uccisioni = Integer.valueOf(listener.listauccisioni[i][1]);
								}catch(NumberFormatException e){
									log.info("Error uccisioni int.");
								}
							}
						}
					}
				}
				// Finds the top killer. ucc keeps the last parsed count from row to row, and a row
				// becomes leader when that count is at least the best so far, so ties go to the
				// later row. For example, rows A 3, B 5 and C 5 give ucctop 5 and nome C.
				int ucc = 0;
				int ucctop = 0;
				String nome = "";
				for(int i = 0; i < Bukkit.getMaxPlayers(); i++){
					try{
						if(listener.listauccisioni[i][1] != null){
							ucc = Integer.valueOf(listener.listauccisioni[i][1]);
						}
					}catch(NumberFormatException e){
						e.printStackTrace();
						}
					try{
						if(ucc>= ucctop && listener.listauccisioni[i][1] != null){
							ucctop = Integer.valueOf(listener.listauccisioni[i][1]);
							nome = listener.listauccisioni[i][0];
						}
					}catch(NumberFormatException e){
						e.printStackTrace();
					}
				}
				if(plugin.gamestart){
					sender.sendMessage("§9=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
					// ucctop stays 0 when nobody has a kill, so no leader is named.
					if(ucctop == 0){
						sender.sendMessage("|  " + "§a" + "Per ora nessun giocatore conduce la partita!");
					}else{
						sender.sendMessage("|  " + "§a" + "Per ora : " + "§4" + nome + "§a conduce la partita con §4" + ucctop + "§a kills!");	
					}
					// Once GAME_TIMER reaches 0, the final battle countdown is shown instead.
					if(!(plugin.GAME_TIMER == 0)){
						sender.sendMessage("|  " + "§a"  + "Tempo Restante :" + "§6 " + plugin.GAME_TIMER + " §asec");
					}else{
						sender.sendMessage("|  " + "§a"  + "Tempo Restante :" + "§6 " + plugin.FINALBATTLE_TIMER + " §asec");
					}
					sender.sendMessage("|  " + "§6"  + "Giocatori Rimasti : " + "§a" + (listener.numerogiocatori - plugin.getGM().size()));
					}else{
					sender.sendMessage("|  " + "§a"  + "La partita inizia tra :" + "§6 " + plugin.PREGAME_TIMER + " §asec");
					sender.sendMessage("|  " + "§6"  + "Numero Giocatori : " + "§a" + (listener.numerogiocatori - plugin.getGM().size()));
				}
				if(!(player == null) && plugin.gamestart){
					sender.sendMessage("§9=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
					sender.sendMessage("|" + "§a"  +"Riepilogo Partita Attuale");
					sender.sendMessage("|  " + "Vite utilizzate : " + "§4" + vite + "§f / "  + plugin.MAX_LIFE);
					sender.sendMessage("|  " + "Uccisioni Effettuate : " + "§4" + uccisioni + "§f / " + plugin.MAX_KILL);
					sender.sendMessage("§9=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
				}
				sender.sendMessage("|"  + "§a" +"Riepilogo Generale");
				// getString gives null when no last winner has been saved.
				if(plugin.winners.getString("lastwinner") == null){
					sender.sendMessage("|  " + "§4" +"Vincitore Ultima Partita : " + "§a"  + "Nessuno D:");
				}else{
				sender.sendMessage("|  " + "§4" +"Vincitore Ultima Partita : " + "§a"  + plugin.winners.getString("lastwinner"));
				}
				if(!(player == null)){
					if(plugin.winners.isSet("winners." + sender.getName())){
					sender.sendMessage("|  " + "§6" + "Tue Vittorie : " + "§a" + plugin.winners.getString("winners." + sender.getName()) + " §6" + "partite.");
					}else{
						sender.sendMessage("|  " + "§6" + "Tue Vittorie : " + "§a" + "0" + " §6" + "partite.");
					}
					if(plugin.beacon.isSet("players." + player.getName())){
						int bn = plugin.beacon.getInt("players." + player.getName());
						sender.sendMessage("|  "+ "§6" + "Beacon Catturati : " + "§8" +bn);
					}else{
						sender.sendMessage("|  "+ "§6" + "Beacon Catturati : " + "§8" + "0");
					}
					// EXP entries are stored as "level,exp" under the player name; for example,
					// "3,40" shows level 3 and 40 out of returnlevelExp(3). Without an entry,
					// level 0 and 0/100 are shown.
					if(plugin.EXP.isSet(player.getName())){
						String lvs = plugin.EXP.getString(player.getName());
						int lv = Integer.valueOf(lvs.split(",")[0]);
						sender.sendMessage("|  "+ "§6" + "Livello : " + "§8" + lv);
						int exp = Integer.valueOf(lvs.split(",")[1]);
						int  maxexp = plugin.returnlevelExp(lv);
						sender.sendMessage("|  "+ "§6" + "EXP : " + "§8" + exp + "§6" + "/" + "§8" + maxexp);
					}else{
						sender.sendMessage("|  "+ "§6" + "Livello : " + "§8" + "0");
						sender.sendMessage("|  "+ "§6" + "EXP : " + "§8" + "0" + "§6" + "/" + "§8" + 100);						
					}
					sender.sendMessage("=-=-=-=-=-=-=-=-=-=/stats <name>=-=-=-=-=-=-=-=-=-=-=");
				}
				// Returning false here makes Bukkit also print the command's usage text after the
				// summary.
				return false;
			}
			String input = args[0];
			// A named player's details appear only when they have a saved win. The beacon count
			// depends on that, and level and EXP also need a beacon entry, so a player with wins
			// but no beacon entry gets no level line.
			if(plugin.winners.isSet("winners." + input)){
				sender.sendMessage("§8" + "Numero Vittorie di " + "§9" + input + "§8" + " :" + " §a" + plugin.winners.getString("winners." + input));
				if(plugin.beacon.isSet("players." + input)){
					int bn = plugin.beacon.getInt("players." + input);
					sender.sendMessage("§8" + "Beacon Catturati : "  + "§9" +bn);
					if(plugin.EXP.isSet(input)){
						String lvs = plugin.EXP.getString(input);
						int lv = Integer.valueOf(lvs.split(",")[0]);
						sender.sendMessage("§6" + "Livello : "  + "§8" +lv);
						int exp = Integer.valueOf(lvs.split(",")[1]);
						int  maxexp = plugin.returnlevelExp(lv);
						sender.sendMessage("§6" + "EXP : "  + "§8" + exp + "§6" + "/" + "§8" + maxexp);
					}else{
						sender.sendMessage("§6" + "Livello : "  + "§8" + "0");
						sender.sendMessage("§6" + "EXP : "  + "§8" + "0" + "§6" + "/" + "§8" + 100);						
					}
				}else{
					sender.sendMessage("§8" + "Beacon Catturati : "  + "§9" + "0");
				}
			}else{
				sender.sendMessage("§8" + "Nessun Giocatore Trovato");
			}
		}
		// Every command block that does not return earlier ends here, including successful ones
		// such as /start or /gm, so those also produce the usage text.
		return false;
	}
}
