/*
 * Reacts to server events for a timed last-player-standing minigame: it admits or refuses logins
 * by game phase, counts joined players, records each player's deaths and kills in static
 * name/count string tables, and calls plugin.endgame when one player is left or someone reaches
 * MAX_KILL kills. A death goes from onPlayerDeath into Vite, which launches a random firework,
 * counts a used life and either kicks the player or hands out a kit. A player kill goes from
 * onEntityDeath into SerieKillContatore. Phase flags (gamestart, invincibilita, finalbattle) and
 * timers are read from the plugin, so the constructor must run before any handler or the static
 * methods.
 */
package it.mri.sphxgames;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.FireworkMeta;

/**
 * One listener object serves every player; all per-game counters live in static fields, so several
 * instances would share the same tables and totals.
 */
public class listener implements Listener {
/**
 * Static so that the static Vite method can reach configuration and kits; it holds whichever
 * instance was passed to the latest constructor call.
 */
static main plugin;
ExpClass exp;
	public listener(main instance) {
		plugin = instance;
    }
    /**
     * Rows are {player name, kill count as a decimal string}; the array is sized from
     * Bukkit.getMaxPlayers() when the class loads, so the server must already be running. Rows are
     * claimed in order and never removed, and the loops that read it scan only the first
     * getMaxPlayers() rows.
     */
    public static  String listauccisioni[][] = new String[Bukkit.getMaxPlayers()*2][2]; //inizializzo la lista uccisioni SERIE
    /**
     * Rows are {player name, used lives as a decimal string}, filled from index 0 without gaps, so
     * a name not yet present is always added at the first null row.
     */
    public static String listavite[][] = new String[Bukkit.getMaxPlayers()][2]; //inizializzo la lista
    /**
     * Incremented on every join and decremented on every quit, before or after the game starts;
     * onPlayerQuit and onPlayerKick compare it with the spectator count to decide when the game is
     * over.
     */
    static int numerogiocatori = 0;
    /**
     * Scratch value shared by Vite and ViteRespawn: it holds the death count just written for the
     * player being processed and is overwritten on each call.
     */
    static int numeromorti = 0;
    
    
    //LOGIN GIOCATORE
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerLogin(PlayerLoginEvent event) {
    	// Refuses login after the game has started unless the player has the bypass permission; a
    	// full server still admits holders of sphxgames.login.full.
    	Player p = event.getPlayer();
        //sistema gamemode
    	if(plugin.getGM().contains(event.getPlayer())) //se ha la lista Spectator
    		plugin.removeGM(event.getPlayer()); //lo tolgo
        // Handled before the game-started check, so a full-slot permission is overridden by the
        // later disallow once the game is running.
        if (event.getResult() == PlayerLoginEvent.Result.KICK_FULL)
        {
            if (p.hasPermission("sphxgames.login.full"))
                event.allow();
        }
        // Returning here for bypass players also skips updateVanished below.
        if(plugin.gamestart){ //se gia' e' iniziata
        	if(p.hasPermission("sphxgames.login.bypass")) //se lo staff vuole joinare mentre e' identificato
        	{
        		event.allow();
        		return;
        	}
        	// The kick message is set first and then read back, so disallow shows exactly this
        	// text.
        	event.setKickMessage("§4 La partita è già iniziata");
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, event.getKickMessage());
        }
// Runs for every login outcome except the bypass return above, including refused ones.
plugin.updateVanished(event.getPlayer());
    }
    //QUIT GIOCATORE
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerQuit(PlayerQuitEvent event) {
    	// A leaving player is dropped from the spectator list so later size checks count only
    	// players still online.
    	if(plugin.getGM().contains(event.getPlayer())) //se ha la lista Spectator
    	{
    		plugin.removeGM(event.getPlayer()); //lo tolgo
        }
        // The leaver's kill count is cleared so it can no longer count toward a win.
        if(plugin.gamestart)
        {
        	for (int i=0; i<Bukkit.getMaxPlayers(); i++)
        	{
                if (listauccisioni[i][0] != null && listauccisioni[i][0].equals(event.getPlayer().getName()))
                {
                    listauccisioni[i][1] = null;
                }
        	}
        	// Read before the decrement; the end check uses it as a second guard next to the
        	// tracked counter.
        	int numplayer = Bukkit.getOnlinePlayers().length; //verifico il numero online REALE
        	numerogiocatori--;
        	Bukkit.broadcastMessage("§4"+numerogiocatori+" §cgiocatori rimanenti!");
            // Ends the game when at most one non-spectator remains: e.g. numerogiocatori 3 with 1
            // spectator leaves 2 and play goes on; the next quit gives 2 - 1 = 1 and calls
            // endgame.
            if (numerogiocatori-plugin.getGM().size() <= 1 || numplayer <= 1 )
            {
            	plugin.endgame("ungiocatore");
            }
        }
        else
        {
        	numerogiocatori--;
        }
    }////end
    
    
    /**
     * Unlike onPlayerQuit, this does not change numerogiocatori; it checks the end condition with
     * the current count and clears the player's kills in every phase.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerKick(PlayerKickEvent event)
    {
    	if(event.isCancelled()) return;
    	if(plugin.getGM().contains(event.getPlayer())) //se ha la lista Spectator
    	{
    		plugin.removeGM(event.getPlayer()); //lo tolgo
        }
        if(plugin.gamestart) //controllo X giocatori rimasti
        {
            // Uses the same threshold as onPlayerQuit without the online-player check.
            if (numerogiocatori-plugin.getGM().size() <= 1 )
            {
            	plugin.endgame("ungiocatore");
            }
        }
    	//azzero le uccisioni del giocatore
        for (int i=0; i<Bukkit.getMaxPlayers(); i++)
        {
            // A cleared count is null, which SerieKillContatore later treats as zero.
            if (listauccisioni[i][0] != null && listauccisioni[i][0].equals(event.getPlayer().getName()))
            {
                listauccisioni[i][1] = null;
            }
        }
        
    }////end
    
    
    //PING AL SERVER
    @EventHandler
    public void onServerPing(ServerListPingEvent event)
    {
    	// The server-list message follows the phase: before the start it shows PREGAME_TIMER,
    	// while GAME_TIMER is non-zero it shows that, and once it reaches 0 it shows
    	// FINALBATTLE_TIMER.
    	if (!plugin.gamestart)
    	{
    		//prepartita
    		event.setMotd("§aLa partita inizia tra §6" + plugin.PREGAME_TIMER + " §asec!");
    	}
    	else if (plugin.GAME_TIMER!=0)
    	{
    		//partita inziata
    		event.setMotd("§aLa partita si conclude tra §6" +plugin.GAME_TIMER + " §asec");
    	}
    	else
    	{
    		//durante la battaglia finale
    		event.setMotd("§aBattaglia Finale §6" +plugin.FINALBATTLE_TIMER + " §asec");
    	}
    }
    
    
    /**
     * While invincibilita is set, every entity-on-entity hit is cancelled; onEntityDamage below
     * also covers these hits, since they are damage events too.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (plugin.invincibilita) {
            event.setCancelled(true);
            return;
        }
    }////end
    
    
    /**
     * Cancels every kind of damage, falls and fire included, during the invincibility window.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onEntityDamage(EntityDamageEvent event) {
    	// Leaves a cancellation made by an earlier handler untouched.
    	if(event.isCancelled()) return;
        if (plugin.invincibilita) {
            event.setCancelled(true);
            return;
        }
    }////end
    
    /**
     * Before the start players cannot pick anything up; afterwards this handler leaves pickups
     * alone.
     */
    @EventHandler
    public void onPlayerPickupItem(PlayerPickupItemEvent event) {
        if(event.isCancelled()) return;
        if (!plugin.gamestart) {
            event.setCancelled(true);
            return;
        }
    }////end

    
    /**
     * Hunger is frozen until the game starts.
     */
    @EventHandler
    public void FoodLevelChange(FoodLevelChangeEvent event) {
    	if(event.isCancelled()) return;
        if (!plugin.gamestart) {
            event.setCancelled(true);
            return;
        }
    }////end
    
    
    //JOIN DEL PLAYER SU SERVER
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) 
    {
    	
    	// Every join counts as a player, with no check on game phase or the bypass permission used
    	// in onPlayerLogin.
    	try {
	    	++numerogiocatori;
    	} catch (Exception e)
    	{
    		System.out.print("Error numerogiocatori +1");
    	}
        // Greets the player with the rules, the last winner and their win count, then resets
        // inventory, armour, mode, health, food and experience before giving a rules book.
        Player p = event.getPlayer();
        p.sendMessage("§9=-=-=-=-=-=-=-=-=-=-§fRandomGames§9=-=-=-=-=-=-=-=-=-=-=-=");
        p.sendMessage("Plugin by §iAlex a.k.a. Alexdev!");
        // Total length shown in minutes is the three timer values summed and divided by 60.
        p.sendMessage("Regole di gioco : §7"+(plugin.GAME_TIMER+plugin.FINALBATTLE_TIMER+plugin.PREFINALBATTLE_TIMER)/60+" Minuti , §8"+plugin.MAX_LIFE+" vite a testa , §7Kit Casuali");
        p.sendMessage("Vince l'ultimo rimasto,chi effettua "+plugin.MAX_KILL+" kill o chi ha effettuato più kill entro il tempo limite!");
        p.sendMessage("§9=-=-=-=-=-=-=-=-=-§6Buon Divertimento!§9-=-=-=-=-=-=-=-=-=");
        // Kept so the book page below can show the same name as the chat line, or the placeholder
        // when nothing is stored.
        String lastwinner="";
        // A null value under lastwinner means no game has been recorded yet.
        if (plugin.winners.getString("lastwinner")==null)
		{
        	p.sendMessage("§6Ultimo Vincitore : §aNessuno D:");
        	lastwinner="Nessuno.";
		}
        else
        {
        	p.sendMessage("§6Ultimo Vincitore : §a"+plugin.winners.getString("lastwinner"));
        	lastwinner=plugin.winners.getString("lastwinner");
        }
        // Win totals are stored under winners.<player name> and shown only if that key exists.
        if(plugin.winners.isSet("winners."+p.getName()))
        {
        	p.sendMessage("[TuoRiepilogo] §6Hai vinto un totale di : "+plugin.winners.getString("winners."+p.getName())+" partite.");
        }
        // Armour slots are separate from the main inventory and are cleared one by one.
        p.getInventory().clear();
        p.getInventory().setHelmet(null);
        p.getInventory().setChestplate(null);
        p.getInventory().setLeggings(null);
        p.getInventory().setBoots(null);
        // Forced to survival so a spectator mode left from earlier does not carry over.
        p.setGameMode(GameMode.SURVIVAL);
        p.setHealth(20);
        p.setFoodLevel(20);
        p.setExp(0);
        
        // The item's meta is cast straight to BookMeta, so this item must be one whose meta has
        // that type.
        ItemStack libro = new ItemStack(387, 1);
        BookMeta bm = (BookMeta) libro.getItemMeta();
        bm.setAuthor("SpHxGames");
        bm.setTitle("Regole di Gioco & Info");
        // Page one: last winner, lives per player, the win conditions, and a sentence that goes on
        // to the next page.
        bm.addPage("§6Ultimo Vincitore : §a > "+lastwinner+"\n------------------\n§9Regole di Gioco:"+"\n§7Hai a disposizione "+plugin.MAX_LIFE+" vite\n"
		+"§8Vince l'ultimo rimasto, chi effettua "+plugin.MAX_KILL+" kill o chi ha effettuato più kill entro il tempo limite!"+"\n"
		+"------------------\n"+"I kit sono assegnati casualmente ->");
        // Page two finishes that sentence and says that breaking a beacon resets lives.
        bm.addPage("ad ogni respawn \n§bDistruggendo un Beacon resetti le tue vite!\n\n§9Credits :\n §6 Plugin by :\n§4Alexdev a.k.a. Alex \n §aExclusive for server.example");
        libro.setItemMeta(bm);
        
        // The book is added after the clear above, so it is the only item the player holds on
        // joining.
        p.getInventory().addItem(libro);
    }////end
    
    
    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) //evento al respawn
    {
        Player player = event.getPlayer(); //ottengo il giocatore corrente
    }////end
    
    
    /**
     * Blocks right-clicks on entities until the game starts.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
      if(event.isCancelled()) return;
      if(!plugin.gamestart){
      	event.setCancelled(true);
          return;
      }

  }////end
    
    
    /**
     * Before the start, every interaction is cancelled for players without sphxgames.bypass; once
     * the game is running, a right-click with a compass points it at a nearby player who is not a
     * spectator.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerInteract(PlayerInteractEvent event) { //bussola che traccia il giocatore piu' vicino
    	// The permission is checked first, so staff can interact before the game starts.
    	if (!event.getPlayer().hasPermission("sphxgames.bypass") && !plugin.gamestart) {   //STAFF BYPASS NO TOCCARE
    		event.setCancelled(true);
    		return;
    	}
    	Player p = event.getPlayer();
    	// Only right-clicks count; left-clicking with a compass does nothing.
    	if(p.getItemInHand().getType() == Material.COMPASS && (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) ){
    	  Boolean found = false;
    	  // The search box grows one block per pass from 0 to 199 horizontally, 64 vertically, so
    	  // the first player found is roughly the closest; e.g. a player 30 blocks east is first
    	  // found in the pass with i = 30.
    	  for(int i = 0; i < 200; i++){
    		// A new list is fetched on every pass, so a miss costs up to 200 nearby-entity
    		// queries.
    		List<Entity> entities = p.getNearbyEntities(i, 64, i);
    		for(Iterator<Entity> it = entities.iterator(); it.hasNext();){
    		Entity e = it.next();
    			if(e.getType().equals(EntityType.PLAYER)){
    				// Spectators are skipped, so the compass never tracks them.
    				if (!plugin.getGM().contains(e)) {
			    		p.setCompassTarget(e.getLocation());
	    				Double distance = p.getLocation().distance(e.getLocation());
	    				DecimalFormat df = new DecimalFormat("##.#");
	    				p.sendMessage("§b Tracciamento Giocatore: §a"+((Player)e).getName());
	    				p.sendMessage("§6 Distanza: §a"+df.format(distance)+" §bBlocchi");
	        			found = true;
	        			break;
    				}
    			}
    		}
    		// Leaves the outer loop as soon as the inner one has found a target.
    		if(found == true){
    		  break;
    		}
    	  }
    	  // With nobody in range the compass falls back to the world spawn.
    	  if(found == false){
    		p.sendMessage("§7Nessuno giocatore trovato.");
    		p.sendMessage("§8La bussola punterà allo spawn");
    		p.setCompassTarget(p.getWorld().getSpawnLocation());
    	  }
    	}
    }////end
    
    
    /**
     * Before the start only staff with sphxgames.blockbreak may break blocks; during the game
     * glowstone cannot be broken and breaking a beacon restores the breaker's lives.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onBlockBreak(BlockBreakEvent event) 
    {
    	if(event.isCancelled()) return;
        Player player = event.getPlayer();
        // The permission test comes after the cancellation check, so a block already protected
        // elsewhere stays protected.
        if(!plugin.gamestart) //se non e' iniziata
        {
        	if (player.hasPermission("sphxgames.blockbreak")) //STAFF BYPASS
                return;
            event.setCancelled(true);
            return;
        }
        // Glowstone stays unbreakable for the whole game.
        if (event.getBlock().getType() == Material.GLOWSTONE) 
        {
            event.setCancelled(true);
            return;
        }
        else if (event.getBlock().getType() == Material.BEACON)
        {
            // The block is set to air here and the event is not cancelled.
            Location beacon = event.getBlock().getLocation();
            // This turns the beacon into air before the break finishes, so nothing of it stays in
            // place.
            beacon.getBlock().setType(Material.AIR);
            Bukkit.broadcastMessage("§8"+player.getName() +"§7 ha catturato il beacon.");
            player.sendMessage("Le tue vite disponibili ritornano di nuovo a quota "+plugin.MAX_LIFE);
            
            
            // Lifetime beacon captures are stored in the beacon config under players.<name>; a
            // missing key counts as 0, so the first capture records 1.
            int bn=0;
            try {
            	if(plugin.beacon.isSet("players."+player.getName()))
            		bn = plugin.beacon.getInt("players."+player.getName());
            	else
            		bn=0;
            	// Incremented inside the try, so if reading the config throws, bn is still 0 when
            	// it is written back.
            	++bn;
            	
            } catch (Exception e1) {
				e1.printStackTrace();
			}
			player.sendMessage("§7Beacon totali catturati : §9"+bn);
			// Written before the save below so the file gets the new total.
			plugin.beacon.set("players."+player.getName(),bn);
			
	        // Experience is awarded only when the plugin enables it.
	        if (plugin.EXP_ENABLE)
	        	plugin.addEXP(player, plugin.BEACON_EXP);
			
			// Saved on every capture; an IOException is ignored, so the in-memory value stays
			// newer than the file.
			try {
				plugin.beacon.save(plugin.beaconFile);
			} catch (IOException e) {}
            
            
            // Sets the breaker's used-life count to "0", reusing their row or claiming the first
            // free one, in the same scan order Vite uses.
            for (int i=0; i<Bukkit.getMaxPlayers(); i++)
            {
                // A null name marks the first unused row; rows are never freed, so this only
                // happens for a player who has not died or captured yet.
                if (listavite[i][0]== null)
                {
                    listavite[i][0] = player.getName();
                    listavite[i][1] = String.valueOf(0);
                    break;
                }
                else if (listavite[i][0].equals(player.getName()))
                {
                    listavite[i][0] = player.getName();
                    listavite[i][1] = String.valueOf(0);
                    break;
                }
            }
        }
    }////end
    
    /**
     * Clears the dead player's drops, so nothing is left on the ground, then hands the death to
     * Vite for firework, life count and kick or kit.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerDeath(PlayerDeathEvent event)  //al verificarsi della morte...
    {
    	Entity entity = event.getEntity(); //ottengo il giocatore morto
        if (entity instanceof Player)
        {
            Player morto = (Player) entity;
            if (morto instanceof Player) //se e' un Player
            {
                // Cleared before Vite runs, so a player kicked for running out of lives leaves no
                // items behind.
                event.getDrops().clear();
                Vite(morto);
            }
        }
    }////end
    
    
    
    /**
     * Counts a kill only when a player dies and getKiller() gives a player; deaths from other
     * causes do not change any kill count.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public boolean onEntityDeath(EntityDeathEvent event) //al verificarsi della morte
    {
        if (event.getEntity() instanceof Player) //se il morto e' un Player
        {
            // Null when the death had no player killer, and the instanceof test below is false for
            // null.
            Player killer = event.getEntity().getKiller();
            if (killer instanceof Player) //se il killer e' un Player
            {
		        // The experience bonus is given before the kill is counted, so a winning kill
		        // still pays out.
		        if (plugin.EXP_ENABLE)
		        	plugin.addEXP(killer, plugin.KILL_EXP); //bonus EXP
                // Can end the game through plugin.endgame when this kill reaches MAX_KILL.
                SerieKillContatore(killer);

            }
            else return false;
        }
        else return false;
        
		// The return value plays no part; only the side effects above matter.
		return false;
    }////end
    
    
    /**
     * Players can never throw items out of their inventory, in any phase.
     */
    @EventHandler //punto in cui il giocatore droppa un item dall'inventario
    public void onDrop(PlayerDropItemEvent event) {
            event.setCancelled(true); //annullo
    }
    
  //End
    
    
    
    
    //controllo border map e border finalbattle 20 blocchi dallo spawncenter
    @EventHandler (priority = EventPriority.NORMAL)
    public void onPlayerOutBorder(PlayerMoveEvent event)
    {
    	// Keeps players inside a square around the spawn of the world named "world": 20 blocks
    	// each way during the final battle, otherwise 150, pushing them back 1 or 5 blocks.
    	Player p = event.getPlayer();
        Location loc = p.getLocation();
        //test border
        if (plugin.finalbattle)
        {
        	//X
        	if (loc.getX() > (Bukkit.getWorld("world").getSpawnLocation().getX()+20) ) //OVER
        	{
                // e.g. spawn X 100 and player X 121: 121 > 120, so the player is moved back to X
                // 120.
                p.sendMessage("§6Non puoi uscire dallo spawn durante la battaglia finale!");
                p.playSound(loc, Sound.BURP, 1, 1);
                p.teleport(loc.add(-1, 0, 0)); 
        	}
        	// The X and Z tests run one after another on the same loc, which add() has already
        	// moved, so at a corner both axes are corrected, each with its own teleport.
        	if (loc.getX() < (Bukkit.getWorld("world").getSpawnLocation().getX()-20) ) //UNDER
        	{
                p.sendMessage("§6Non puoi uscire dallo spawn durante la battaglia finale!");
                p.playSound(loc, Sound.BURP, 1, 1);
                p.teleport(loc.add(1, 0, 0)); 
        	}
        	//Z
        	if (loc.getZ() > (Bukkit.getWorld("world").getSpawnLocation().getZ()+20) ) //OVER
        	{
                p.sendMessage("§6Non puoi uscire dallo spawn durante la battaglia finale!");
                p.playSound(loc, Sound.BURP, 1, 1);
                p.teleport(loc.add(0, 0, -1)); 
        	}
        	// The same push-back as for X, here along Z, again by 1 block.
        	if (loc.getZ() < (Bukkit.getWorld("world").getSpawnLocation().getZ()-20) ) //UNDER
        	{
                p.sendMessage("§6Non puoi uscire dallo spawn durante la battaglia finale!");
                p.playSound(loc, Sound.BURP, 1, 1);
                p.teleport(loc.add(0, 0, 1)); 
        	}
        }
        else
        {
        	//X
        	if (loc.getX() > (Bukkit.getWorld("world").getSpawnLocation().getX()+150) ) //OVER
        	{
                // e.g. spawn X 0 and player X 151: 151 > 150, so the player is sent back to X 146,
                // five blocks inside the border.
                p.sendMessage("§6Hai Raggiunto il bordo della mappa");
                p.playSound(loc, Sound.BURP, 1, 1);
                // add() changes loc itself, so the Z checks below see the corrected X.
                p.teleport(loc.add(-5, 0, 0)); //5 blocchi verso l'interno
        	}
        	// Lower X edge of the wide border; the player is pushed 5 blocks back toward spawn.
        	if (loc.getX() < (Bukkit.getWorld("world").getSpawnLocation().getX()-150) ) //UNDER
        	{
                p.sendMessage("§6Hai Raggiunto il bordo della mappa");
                p.playSound(loc, Sound.BURP, 1, 1);
                p.teleport(loc.add(5, 0, 0)); //5 blocchi verso l'interno
        	}
        	//Z
        	if (loc.getZ() > (Bukkit.getWorld("world").getSpawnLocation().getZ()+150) ) //OVER
        	{
                p.sendMessage("§6Hai Raggiunto il bordo della mappa");
                p.playSound(loc, Sound.BURP, 1, 1);
                p.teleport(loc.add(0, 0, -5)); //5 blocchi verso l'interno
        	}
        	if (loc.getZ() < (Bukkit.getWorld("world").getSpawnLocation().getZ()-150) ) //UNDER
        	{
                p.sendMessage("§6Hai Raggiunto il bordo della mappa");
                p.playSound(loc, Sound.BURP, 1, 1);
                p.teleport(loc.add(0, 0, 5)); //5 blocchi verso l'interno
        	}
        }
    }////end
    
    
    
    /**
     * Handles one death: it launches a random firework where the player died, then adds one to
     * their used lives in listavite. At MAX_LIFE it kicks them and tells everyone; below that it
     * shows the count and gives a new kit through plugin.getKit.
     */
    public static void Vite(Player morto)
    {
//fuoco d'artificio casuale sul punto di morte
  Firework fw = (Firework) morto.getWorld().spawnEntity(morto.getLocation(), EntityType.FIREWORK);
    // The meta is changed and then written back with setFireworkMeta, so the effect applies only
    // after that call.
    FireworkMeta fwm = fw.getFireworkMeta();
    
    
     // One Random object gives the shape, flicker, trail and power; the two colours come from
     // Math.random.
     Random r = new Random();
     // nextInt(4) + 1 gives 1 to 4, and each value picks a shape in the chain below.
     int rt = r.nextInt(4) + 1;

     FireworkEffect.Type type = FireworkEffect.Type.BALL;
     if (rt == 1) type = FireworkEffect.Type.BALL;
     if (rt == 2) type = FireworkEffect.Type.BALL_LARGE;
     if (rt == 3) type = FireworkEffect.Type.BURST;
     if (rt == 4) type = FireworkEffect.Type.CREEPER;
     if (rt == 5) type = FireworkEffect.Type.STAR;
     
     // 17 * Math.random() is in [0, 17), so adding 1 and truncating gives 1 to 17, one for each
     // colour below.
     int r1 =(int) ((17) * Math.random() + 1);
     int r2 =(int) ((17) * Math.random() + 1);
     
     // Defaults for the colour chains; every r1 and r2 value from 1 to 17 overwrites them.
     Color c1 =  Color.RED;
     Color c2 =  Color.BLUE;
     if (r1 == 1) c1 =  Color.RED; 
     if (r1 == 2) c1 =  Color.AQUA; 
     if (r1 == 3) c1 =  Color.FUCHSIA; 
     if (r1 == 4) c1 =  Color.YELLOW; 
     if (r1 == 5) c1 =  Color.LIME; 
     if (r1 == 6) c1 =  Color.ORANGE;
     if (r1 == 7) c1 =  Color.PURPLE;
     if (r1 == 8) c1 =  Color.GREEN;
     if (r1 == 9) c1 =  Color.MAROON;
     if (r1 == 10) c1 =  Color.OLIVE;
     if (r1 == 11) c1 =  Color.SILVER;
     if (r1 == 12) c1 =  Color.NAVY;
     if (r1 == 13) c1 =  Color.BLUE;
     if (r1 == 14) c1 =  Color.TEAL;
     if (r1 == 15) c1 =  Color.BLACK;
     if (r1 == 16) c1 =  Color.GRAY;
     if (r1 == 17) c1 =  Color.WHITE;
     
     //coloro 2
     if (r2 == 1) c2 =  Color.RED; 
     if (r2 == 2) c2 =  Color.AQUA; 
     if (r2 == 3) c2 =  Color.FUCHSIA; 
     if (r2 == 4) c2 =  Color.YELLOW; 
     if (r2 == 5) c2 =  Color.LIME; 
     if (r2 == 6) c2 =  Color.ORANGE;
     if (r2 == 7) c2 =  Color.PURPLE;
     if (r2 == 8) c2 =  Color.GREEN;
     if (r2 == 9) c2 =  Color.MAROON;
     if (r2 == 10) c2 =  Color.OLIVE;
     if (r2 == 11) c2 =  Color.SILVER;
     if (r2 == 12) c2 =  Color.NAVY;
     if (r2 == 13) c2 =  Color.BLUE;
     if (r2 == 14) c2 =  Color.TEAL;
     if (r2 == 15) c2 =  Color.BLACK;
     if (r2 == 16) c2 =  Color.GRAY;
     if (r2 == 17) c2 =  Color.WHITE;
     
    // c1 is the burst colour and c2 the fade colour; flicker and trail are each chosen at random.
    FireworkEffect effect = FireworkEffect.builder().flicker(r.nextBoolean()).withColor(c1).withFade(c2).with(type).trail(r.nextBoolean()).build();
    fwm.addEffect(effect);     
    // Power is 1 or 2.
    int rp = r.nextInt(2) + 1;     
    fwm.setPower(rp);
    fw.setFireworkMeta(fwm);

//end
        int i;
        // Finds the player's row or claims the first free one; rows fill without gaps from 0, so a
        // known name is always reached before a null.
        for (i=0; i<Bukkit.getMaxPlayers(); i++)
        {
            // A fresh row has no count yet, so a first death stores "1".
            if (listavite[i][0]== null)
            {
                listavite[i][0] = morto.getName();
                // The count is stored as text and parsed back each time.
                if (listavite[i][1]==null)
                	numeromorti=0;
                else
                numeromorti = Integer.valueOf(listavite[i][1]);
                // e.g. a stored "2" becomes 3 and is saved as "3".
                ++numeromorti;
                listavite[i][1] = String.valueOf(numeromorti); //salvo i numeromorti nell'array a quella persona
                break;
            }
            else if (listavite[i][0].equals(morto.getName()))
            {
                // Rewrites the same name; only the count changes.
                listavite[i][0] = morto.getName(); //salvo il nome del giocatore
                if (listavite[i][1]==null)
                	numeromorti=0;
                else
                numeromorti = Integer.valueOf(listavite[i][1]);
                ++numeromorti;
                listavite[i][1] = String.valueOf(numeromorti); //salvo i numeromorti nell'array a quella persona
                break;
            }
        }
        // If no row was found or claimed, the loop ran to the end and the death is not counted: no
        // kick, no kit.
        if (i >= Bukkit.getMaxPlayers()) //lista piena, giocatore non registrato
            return;
                
        // e.g. with MAX_LIFE 3 the third death gives numeromorti 3 and the player is kicked, while
        // the second only shows "2 / 3".
        if (numeromorti >= plugin.MAX_LIFE)
        {
            // The kick message names the killer only when there was one.
            if (morto.getKiller() == null)
            {
            	morto.kickPlayer("§9Hai esaurito le tue §8"+plugin.MAX_LIFE+" §9vite!");
            }
            else
            {
            	morto.kickPlayer("§9Hai esaurito le tue §8"+plugin.MAX_LIFE+" §9vite!\n Il tuo ultimo killer : §8"+morto.getKiller().getName());
            }
            Bukkit.broadcastMessage("§2"+morto.getName() +"§a ha esaurito le sue "+plugin.MAX_LIFE+" vite.");
        }
        else
        {
            // Deaths below the limit end with the player being given a kit.
            morto.sendMessage("------------------------------------");
            morto.sendMessage("Vite utilizzate : §4"+numeromorti+"§f / "+plugin.MAX_LIFE);
            morto.sendMessage("------------------------------------");
            // Gives the kit right after the death.
            plugin.getKit(morto);
        }
    }//fine metodo vite
    
    
    
    /**
     * Counts one more used life with the same row lookup, kick and kit rules as Vite, but without
     * the firework, and as an instance method.
     */
    public void ViteRespawn(Player player)
    {
	        int i;
	        // The same scan as in Vite: the player's row or the first free one.
	        for (i=0; i<Bukkit.getMaxPlayers(); i++)
	        {
	            if (listavite[i][0]== null)
	            {
	                listavite[i][0] = player.getName();
	                if (listavite[i][1]==null)
	                	numeromorti=0;
	                else
	                numeromorti = Integer.valueOf(listavite[i][1]);
	                ++numeromorti;
	                listavite[i][1] = String.valueOf(numeromorti); //salvo i numeromorti nell'array a quella persona
	                break;
	            }
	            else if (listavite[i][0].equals(player.getName()))
	            {
	                listavite[i][0] = player.getName(); //salvo il nome del giocatore
	                if (listavite[i][1]==null)
	                	numeromorti=0;
	                else
	                numeromorti = Integer.valueOf(listavite[i][1]);
	                ++numeromorti;
	                listavite[i][1] = String.valueOf(numeromorti); //salvo i numeromorti nell'array a quella persona
	                break;
	            }
	        }
	        // A full table leaves the player unchanged.
	        if (i >= Bukkit.getMaxPlayers()) //lista piena, giocatore non registrato
	            return;
                
	        // At MAX_LIFE or more used lives the player is kicked and the kick is broadcast.
	        if (numeromorti >= plugin.MAX_LIFE)
	        {
	            if (player.getKiller() == null)
	            {
	            	player.kickPlayer("§9Hai esaurito le tue §8"+plugin.MAX_LIFE+" §9vite!");
	            }
	            else
	            {
	            	player.kickPlayer("§9Hai esaurito le tue §8"+plugin.MAX_LIFE+" §9vite!\n Il tuo ultimo killer : §8"+player.getKiller().getName());
	            }
	            Bukkit.broadcastMessage("§2"+player.getName() +"§a ha esaurito le sue "+plugin.MAX_LIFE+" vite.");
	        }
	        else
	        {
	        	player.sendMessage("------------------------------------");
	        	player.sendMessage("Vite utilizzate : §4"+numeromorti+"§f / "+plugin.MAX_LIFE);
	        	player.sendMessage("------------------------------------");
	            // Below the limit the player gets a fresh kit.
	            plugin.getKit(player);
	        }
	  }//fine metodo vite
    
    
   
    /**
     * Adds one kill to the killer's row in listauccisioni, claiming the first free row if needed,
     * then may give a bonus potion and ends the game once the count reaches MAX_KILL.
     */
    public void SerieKillContatore(Player killer)
    {
	    int i;
	    // Only the first getMaxPlayers() rows are scanned.
	    for (i=0; i<Bukkit.getMaxPlayers(); i++)
	    {
	    	if (listauccisioni[i][0]== null)
	        {
	    		listauccisioni[i][0] = killer.getName();
	    		break;
	        }
	        else if (listauccisioni[i][0].equals(killer.getName()))
	        {
	        	listauccisioni[i][0] = killer.getName(); //salvo il nome del giocatore
	        	break;
	        }
	    }
	    // A killer who finds no row gets no count, no bonus and no win check.
	    if (i >= Bukkit.getMaxPlayers()) //lista piena, killer non registrato
	        return;
	    // A null count, whether new or cleared when the player left, starts from zero.
	    int nkillpartita=0;
	    if (listauccisioni[i][1] == null)
        	nkillpartita=0;
        else
        	nkillpartita = Integer.valueOf(listauccisioni[i][1]);
	    // e.g. with MAX_KILL 5 a stored "4" becomes 5, which meets the check below and ends the
	    // game.
	    ++nkillpartita;
	    listauccisioni[i][1] = String.valueOf(nkillpartita);
	    killer.sendMessage("§f------------------------------------");
	    killer.sendMessage("Numero Uccisioni : §4"+nkillpartita+"§f / "+plugin.MAX_KILL);
	    killer.sendMessage("§f------------------------------------");
	    
        //pozione bonus con probabilita' di 1 su 3
	    int bonus=(int) (Math.random()*3);
	    // (int)(Math.random() * 3) gives 0, 1 or 2 with equal odds, so only 1 gives the potion:
	    // one kill in three on average.
	    if (bonus == 1)
	    {
	    	killer.sendMessage("§6Bonus Uccisione!");
	    	// The item is built from a numeric id and a damage value and added straight to the
	    	// inventory.
	    	ItemStack pozione = new ItemStack(373, 1, (short) 8197);
		    killer.getInventory().addItem(pozione);
	    }
	    // Uses >=, so a count already past the limit still ends the game.
	    if (nkillpartita >= plugin.MAX_KILL) {
		    Bukkit.broadcastMessage("§9=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
		    Bukkit.broadcastMessage("");
		    Bukkit.broadcastMessage("§c"+killer.getName() +"§a ha effettuato "+plugin.MAX_KILL+" Uccisioni e vince la partita!!");
		    Bukkit.broadcastMessage("");
		    Bukkit.broadcastMessage("§9=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
		    // The killer's name is passed as the winner to the plugin's end routine.
		    plugin.endgame(killer.getName());
		}
    }////end Seriekill
    
}
