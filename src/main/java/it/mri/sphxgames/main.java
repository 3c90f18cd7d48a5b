/*
 * Runs a timed kill-count match on a world called "world" that is rebuilt on every start: onLoad
 * deletes the world folder, and onEnable loads the YAML files, builds a central obsidian platform
 * plus four smaller ones, registers the listeners and command executor, then starts the timer. The
 * match moves through a chain of delayed tasks that each reschedule themselves: pregame countdown,
 * go(), invincibility countdown, then in parallel the per-minute leader board with random beacon
 * drops and the game timer. The game timer leads to the pre-final countdown that teleports
 * everyone to the centre, then the final-battle timer, and finally stop(). stop() records the
 * winner in winners.yml and shuts the server down. The timer fields are counted down in place, so
 * each one holds the seconds left in its phase, and per-player experience is kept in exp.yml as
 * "level,exp" strings.
 */
package it.mri.sphxgames;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class main extends JavaPlugin {
	
 

  ConsoleCommandSender consolecommands;
  
  /**
   * Set by TagAPI() before onEnable registers listeners; when false, tagapilistener is never
   * registered.
   */
  public boolean tagapi = false;
	
  /**
   * Becomes true in go() once enough players are online and kits have been handed out.
   */
  public boolean gamestart = false;
  /**
   * Stays true from startup until the invincibility countdown passes zero and sets it to false.
   */
  public boolean invincibilita = true;
  /**
   * Each FileConfiguration here is paired with the File below it; the Setup methods fill both in
   * onEnable, stop() writes winners, and addEXP writes EXP.
   */
  public FileConfiguration kit = null;
  public File kitFile = null;    
  public FileConfiguration beacon = null;
  public File beaconFile = null;
  public FileConfiguration winners = null;
  public File winnersFile = null;  
  public FileConfiguration EXP = null;
  public File EXPFile = null;  

  
  
  /**
   * False until go() runs; getKit checks it first, so while it is false every kit call lifts the
   * player 30 blocks above the world spawn.
   */
  public boolean firstspawn = false;
  /**
   * Set true in unminfinale after the final teleport; from then on getKit respawns players within
   * 9 blocks of the centre.
   */
  public boolean finalbattle = false;
  static Logger log = Logger.getLogger("Minecraft");
  private command myExecutor;
   
  /**
   * Players in game-maker mode; membership is tested with contains, so it relies on Player
   * equality.
   */
  public ArrayList<Player> gamemakers = new ArrayList<Player>();

  
  /**
   * These static locations are reassigned in onEnable relative to the real world spawn, and
   * GenerazioneSpawn and getKit then move their Y in place.
   */
  public static Location spawnloc = new Location(Bukkit.getWorld("world"), 0, 64, 0);//Spawn1 , Quello principale
  public static Location spawn2 = new Location(Bukkit.getWorld("world"), 30, 64, 30); //Spawn 2
  public static Location spawn3 = new Location(Bukkit.getWorld("world"), -30, 64, -30); //Spawn 3
  public static Location spawn4 = new Location(Bukkit.getWorld("world"), 30, 64, -30); //Spawn 4
  public static Location spawn5 = new Location(Bukkit.getWorld("world"), -30, 64, 30); //Spawn 5

  /* I soliti metodi onEnable e onDisable */
  
  public void onDisable() {
    // Stops every pending delayed task, which ends each self-rescheduling countdown chain.
    getServer().getScheduler().cancelAllTasks();
    
    for(Player player : Bukkit.getOnlinePlayers()) {
      player.kickPlayer("§6Il server si sta riavviando.");
    }
    
    // The second argument false unloads without saving, and the world folder is deleted again on
    // the next onLoad.
    Bukkit.getServer().unloadWorld("world", false);
    log.info("[RandomGames] v" + getDescription().getVersion() + " Vexor a.k.a Lumaro");
  }
  
  /**
   * Runs before onEnable: the world is unloaded and its folder removed recursively, so the server
   * starts each match on a freshly generated map.
   */
  public void onLoad() {
    log.info("[RandomGames] Deleting old world! ...");
    Bukkit.getServer().unloadWorld("world", false);
    deleteDir(new File("world"));
    log.info("[RandomGames] World Deleted!");
  }
  


/**
 * Order matters: SetupMainConfig must fill the timer fields before Timer() starts the countdown,
 * and TagAPI() must set tagapi before the listener registration reads it.
 */
public void onEnable() {
    TagAPI();
    SetupMainConfig();
    SetupKitConfig();
    SetupBeaconConfig();
    SetupWinnersConfig();
    EXPConfig();
    
    Bukkit.getWorld("world").setPVP(true); //Attiva il PVP nel mondo
    // Y is replaced below with the highest solid block at the spawn column, so the main spawn sits
    // on the surface.
    spawnloc = Bukkit.getWorld("world").getSpawnLocation();
    
    spawnloc.setY(Bukkit.getWorld("world").getHighestBlockYAt(Bukkit.getWorld("world").getSpawnLocation())); //Setto coordinate y solide
    log.info("[RandomGames] Main Spawn set at : X: " + spawnloc.getX() + ", Y: " + spawnloc.getY() + " , Z: " + spawnloc.getZ());
    
    /**
     * Setto gli altri spawn su coordinate prevedibili
     */
    
    double x = Bukkit.getWorld("world").getSpawnLocation().getX();
    // The four secondary spawns sit 30 blocks diagonally from the world spawn in each quadrant;
    // their Y is recalculated per column in GenerazioneSpawn and again in getKit.
    double z = Bukkit.getWorld("world").getSpawnLocation().getZ();
    spawn2 = new Location(Bukkit.getWorld("world"),x+30,Bukkit.getWorld("world").getHighestBlockYAt(spawn2),z+30); //Spawn 2
    spawn3 = new Location(Bukkit.getWorld("world"),x-30,Bukkit.getWorld("world").getHighestBlockYAt(spawn2),z-30); //Spawn 3
    spawn4 = new Location(Bukkit.getWorld("world"),x-30,Bukkit.getWorld("world").getHighestBlockYAt(spawn2),z+30); //Spawn 4
    spawn5 = new Location(Bukkit.getWorld("world"),x+30,Bukkit.getWorld("world").getHighestBlockYAt(spawn2),z-30); //Spawn 5
    
    // Platforms are built here, before the timer starts, so they exist by the time go() teleports
    // anyone.
    GenerazioneSpawn(); //Genero tutti gli spawn
    
    listener playerListener = new listener(this);
    tagapilistener TagapiListener = new tagapilistener(this);
    PluginManager pm = getServer().getPluginManager();
    pm.registerEvents(playerListener, this);
    // The TagAPI listener is only registered when the TagAPI plugin was found.
    if(tagapi){
    pm.registerEvents(TagapiListener, this);
    }
    
    
    // One executor instance serves every command; each name must be declared in plugin.yml, or
    // getCommand returns null.
    myExecutor = new command(this);
    getCommand("sphxgames").setExecutor(myExecutor);
    getCommand("start").setExecutor(myExecutor);
    getCommand("endgame").setExecutor(myExecutor);
    getCommand("kit").setExecutor(myExecutor);
    getCommand("spawn").setExecutor(myExecutor);
    getCommand("finalbattle").setExecutor(myExecutor);
    getCommand("gm").setExecutor(myExecutor);
    getCommand("stats").setExecutor(myExecutor);  
    getCommand("admin").setExecutor(myExecutor);
    getCommand("respawn").setExecutor(myExecutor);
    getCommand("help").setExecutor(myExecutor);
    
    log.info("[RandomGames] v" + getDescription().getVersion() + " Vexor a.k.a Lumaro");
    // Everything is set up, so the pregame countdown can begin; Timer waits 5 seconds before the
    // first announcement.
    Timer(); //Il plugin è caricato e funzionante, faccio partire il timer
  }

  /**
   * For every MAIN.* key, writes the default only if the key is missing and then reads the key
   * back into its field, so values already edited in config.yml are kept. The single saveConfig at
   * the end writes any defaults that were added, and a fresh install therefore gets a complete
   * MAIN section with MAX_KILL 15, GAME_TIMER 480 and the others.
   */
  public void SetupMainConfig() {
	    if(!getConfig().isSet("MAIN.MAX_KILL")) {
	          getConfig().set("MAIN.MAX_KILL", 15);
	    }
	    this.MAX_KILL = getConfig().getInt("MAIN.MAX_KILL");
	    
	    if(!getConfig().isSet("MAIN.MAX_LIFE")) {
	          getConfig().set("MAIN.MAX_LIFE", 3);
	    }
	    this.MAX_LIFE = getConfig().getInt("MAIN.MAX_LIFE");
	    
	    if(!getConfig().isSet("MAIN.GAME_TIMER")) {
	          getConfig().set("MAIN.GAME_TIMER", 480);
	    }
	    this.GAME_TIMER = getConfig().getInt("MAIN.GAME_TIMER");
	    if(!getConfig().isSet("MAIN.PREGAME_TIMER")) {
	          getConfig().set("MAIN.PREGAME_TIMER", 300);
	    }
	    this.PREGAME_TIMER = getConfig().getInt("MAIN.PREGAME_TIMER");
	    
	    if(!getConfig().isSet("MAIN.INV_TIMER")) {
	          getConfig().set("MAIN.INV_TIMER", 10);
	    }
	    this.INV_TIMER = getConfig().getInt("MAIN.INV_TIMER");
	    
	    if(!getConfig().isSet("MAIN.FINALBATTLE_TIMER")) {
	          getConfig().set("MAIN.FINALBATTLE_TIMER", 90);
	    }
	    this.FINALBATTLE_TIMER = getConfig().getInt("MAIN.FINALBATTLE_TIMER");
	    
	    if(!getConfig().isSet("MAIN.PREFINALBATTLE_TIMER")) {
	          getConfig().set("MAIN.PREFINALBATTLE_TIMER", 70);
	    }
	    this.PREFINALBATTLE_TIMER = getConfig().getInt("MAIN.PREFINALBATTLE_TIMER");
	    
	    if(!getConfig().isSet("MAIN.UPDATE_TIMER")) {
	          getConfig().set("MAIN.UPDATE_TIMER", 10);
	    }
	    this.UPDATE_TIMER = getConfig().getInt("MAIN.UPDATE_TIMER");
	    
	    if(!getConfig().isSet("MAIN.MIN_PLAYER")) {
	          getConfig().set("MAIN.MIN_PLAYER", 3);
	    }
	    this.MIN_PLAYER = getConfig().getInt("MAIN.MIN_PLAYER");
	    
	    if(!getConfig().isSet("MAIN.EXP_ENABLE")) {
	          getConfig().set("MAIN.EXP_ENABLE", true);
	    }
	    this.EXP_ENABLE = getConfig().getBoolean("MAIN.EXP_ENABLE");
	    
	    if(!getConfig().isSet("MAIN.KILL_EXP")) {
	          getConfig().set("MAIN.KILL_EXP", 10);
	    }
	    this.KILL_EXP = getConfig().getInt("MAIN.KILL_EXP");
	    
	    if(!getConfig().isSet("MAIN.BEACON_EXP")) {
	          getConfig().set("MAIN.BEACON_EXP", 100);
	    }
	    this.BEACON_EXP = getConfig().getInt("MAIN.BEACON_EXP");
	    
	    saveConfig();
	}
  
  
  
  
  

	/**
	 * Builds the spawn geometry on "world". It lays a grass disc of radius 25 with the air above
	 * cleared, a glowstone disc of radius 16 and an obsidian disc of radius 15 at the centre,
	 * which leaves a one-block glowstone ring. Each of the four secondary spawns then gets an air
	 * clearing of radius 12 and a glowstone disc of radius 7 overwritten by obsidian of radius 6.
	 */
	public static void GenerazioneSpawn() {//Genero tutti gli spawn
	Location loc = Bukkit.getWorld("world").getSpawnLocation(); //Passo 1 Piattaforma in Erba più larga
	// loc is lowered by one so the discs are laid at ground level under the spawn point; distances
	// below are measured from this point.
	loc.setY(loc.getY()-1); //Tengo fissa la y , centro della piattaforma=centro dello spawn
	log.info("[RandomGames] Preparing Spawn : 0%");
	    int r = 25;
	    // The grass layer is one block below loc, so the distance check includes one vertical
	    // block: a column counts when sqrt(x²+z²+1) ≤ 25. Only columns whose block is not already
	    // grass are replaced and have every block above them, up to max height, set to air.
	    for(int x = -r; x <= r; x++) {
	      for(int z = -r; z <= r; z++) {
	        Location l = new Location(Bukkit.getServer().getWorld("world"), loc.getX() + x, loc.getY()-1, loc.getZ() + z);
	        if(l.distance(loc) <= r) {
	         if(l.getBlock().getType() != Material.GRASS) {
	        	 l.getBlock().setType(Material.GRASS);
	        	 while(l.getY() < Bukkit.getServer().getWorld("world").getMaxHeight()) {
	        		  l.setY(l.getY() + 1);
	        		  l.getBlock().setType(Material.AIR);
	     	        }
	         }
	        }
	      }
	    }
	    
	    log.info("[RandomGames] Preparing Spawn : 35%");
	r = 16; //Seconda piattaforma in glowstone sopra erba
	    // Glowstone fills radius 16 at loc's height, skipping obsidian; the obsidian pass with
	    // radius 15 then overwrites the inside. For example, offset (16,0) stays glowstone and
	    // (15,0) becomes obsidian, so only the rim stays glowing.
	    for(int x = -r; x <= r; x++) {
	      for(int z = -r; z <= r; z++) {
	        Location l = new Location(Bukkit.getServer().getWorld("world"), loc.getX() + x, loc.getY(), loc.getZ() + z);
	        if(l.distance(loc) <= r) {
	        	 if(l.getBlock().getType() != Material.OBSIDIAN) {
		        	 l.getBlock().setType(Material.GLOWSTONE);
		         }
	        }
	      }
	    }
	  //Piattaforma in ossidiana al posto della glowstone, lasciandone solo il bordo
	    r = 15;
		    for(int x = -r; x <= r; x++) {
		      for(int z = -r; z <= r; z++) {
		        Location l = new Location(Bukkit.getServer().getWorld("world"), loc.getX() + x, loc.getY(), loc.getZ() + z);
		        if(l.distance(loc) <= r) {
		        	 if(l.getBlock().getType() != Material.OBSIDIAN) {
			        	 l.getBlock().setType(Material.OBSIDIAN);
			         }
		        }
		      }
		    }
		    
		    // After the platform changes the terrain, the main spawn Y is taken again from the
		    // highest block.
		    spawnloc.setY(Bukkit.getWorld("world").getHighestBlockYAt(Bukkit.getWorld("world").getSpawnLocation()));
		    
		    
		    log.info("[RandomGames] Preparing Spawn : 60%");
		    // loc is the same object as spawn2, so lowering loc also leaves spawn2 one block
		    // lower, at platform level.
		    spawn2.setY(Bukkit.getWorld("world").getHighestBlockYAt(spawn2));
		    loc = spawn2;
		    loc.setY(loc.getY()-1);
		    // Area d'aria grande
		    int r2 = 12;
		    // Within radius 12, any column whose block at platform level is not obsidian has every
		    // block above it set to air; the platform-level block itself is untouched, because Y
		    // is raised before each setType.
		    for(int x = -r2; x <= r2; x++) {
		      for(int z = -r2; z <= r2; z++) {
		        Location l = new Location(Bukkit.getServer().getWorld("world"), loc.getX() + x, loc.getY(), loc.getZ() + z);
		        if(l.distance(loc) <= r2) {
		       	 if(l.getBlock().getType() != Material.OBSIDIAN) {
		       		 while(l.getY() < Bukkit.getServer().getWorld("world").getMaxHeight()) {
		       			  l.setY(l.getY() + 1);
		       			  l.getBlock().setType(Material.AIR);
		    	        }
			         }
		        }
		      }
		    }
		    
		    
		    r2 = 7;
		    // Same rim technique as the centre: glowstone to radius 7, then obsidian to radius 6,
		    // leaving a one-block glowstone ring.
		    for(int x = -r2; x <= r2; x++) {
		      for(int z = -r2; z <= r2; z++) {
		        Location l = new Location(Bukkit.getServer().getWorld("world"), loc.getX() + x, loc.getY(), loc.getZ() + z);
		        if(l.distance(loc) <= r2) {
		        	 if(l.getBlock().getType() != Material.GLOWSTONE) {
			        	 l.getBlock().setType(Material.GLOWSTONE);
			         }
		        }
		      }
		    }
		    r2 = 6;
		    for(int x = -r2; x <= r2; x++) {
		      for(int z = -r2; z <= r2; z++) {
		        Location l = new Location(Bukkit.getServer().getWorld("world"), loc.getX() + x, loc.getY(), loc.getZ() + z);
		        if(l.distance(loc) <= r2) {
		        	 if(l.getBlock().getType() != Material.OBSIDIAN) {
			        	 l.getBlock().setType(Material.OBSIDIAN);
			         }
		        }
		      }
		    }
		    log.info("[RandomGames] Preparing Spawn : 70%");
		    
		    // spawn3, spawn4 and spawn5 repeat the spawn2 steps, each aliasing its static field
		    // through loc.
		    spawn3.setY(Bukkit.getWorld("world").getHighestBlockYAt(spawn3));
		    loc = spawn3;
		    loc.setY(loc.getY()-1);
		    // Area d'aria grande
		    r2 = 12;
		    for(int x = -r2; x <= r2; x++) {
		      for(int z = -r2; z <= r2; z++) {
		        Location l = new Location(Bukkit.getServer().getWorld("world"), loc.getX() + x, loc.getY(), loc.getZ() + z);
		        if(l.distance(loc) <= r2) {
		       	 if(l.getBlock().getType() != Material.OBSIDIAN) {
		       		 while(l.getY() < Bukkit.getServer().getWorld("world").getMaxHeight()) {
		       			  l.setY(l.getY() + 1);
		       			  l.getBlock().setType(Material.AIR);
		    	        }
			         }
		        }
		      }
		    }
		    
		    
		    r2 = 7;
		    for(int x = -r2; x <= r2; x++) {
		      for(int z = -r2; z <= r2; z++) {
		        Location l = new Location(Bukkit.getServer().getWorld("world"), loc.getX() + x, loc.getY(), loc.getZ() + z);
		        if(l.distance(loc) <= r2) {
		        	 if(l.getBlock().getType() != Material.GLOWSTONE) {
			        	 l.getBlock().setType(Material.GLOWSTONE);
			         }
		        }
		      }
		    }
		    r2 = 6;
		    for(int x = -r2; x <= r2; x++) {
		      for(int z = -r2; z <= r2; z++) {
		        Location l = new Location(Bukkit.getServer().getWorld("world"), loc.getX() + x, loc.getY(), loc.getZ() + z);
		        if(l.distance(loc) <= r2) {
		        	 if(l.getBlock().getType() != Material.OBSIDIAN) {
			        	 l.getBlock().setType(Material.OBSIDIAN);
			         }
		        }
		      }
		    }
		    
		    log.info("[RandomGames] Preparing Spawn : 80%");
		    
		    spawn4.setY(Bukkit.getWorld("world").getHighestBlockYAt(spawn4));
		    loc = spawn4;
		    loc.setY(loc.getY()-1);
		    // Area d'aria grande
		    r2 = 12;
		    for(int x = -r2; x <= r2; x++) {
		      for(int z = -r2; z <= r2; z++) {
		        Location l = new Location(Bukkit.getServer().getWorld("world"), loc.getX() + x, loc.getY(), loc.getZ() + z);
		        if(l.distance(loc) <= r2) {
		       	 if(l.getBlock().getType() != Material.OBSIDIAN) {
		       		 while(l.getY() < Bukkit.getServer().getWorld("world").getMaxHeight()) {
		       			  l.setY(l.getY() + 1);
		       			  l.getBlock().setType(Material.AIR);
		    	        }
			         }
		        }
		      }
		    }
		    
		    
		    r2 = 7;
		    for(int x = -r2; x <= r2; x++) {
		      for(int z = -r2; z <= r2; z++) {
		        Location l = new Location(Bukkit.getServer().getWorld("world"), loc.getX() + x, loc.getY(), loc.getZ() + z);
		        if(l.distance(loc) <= r2) {
		        	 if(l.getBlock().getType() != Material.GLOWSTONE) {
			        	 l.getBlock().setType(Material.GLOWSTONE);
			         }
		        }
		      }
		    }
		    r2 = 6;
		    for(int x = -r2; x <= r2; x++) {
		      for(int z = -r2; z <= r2; z++) {
		        Location l = new Location(Bukkit.getServer().getWorld("world"), loc.getX() + x, loc.getY(), loc.getZ() + z);
		        if(l.distance(loc) <= r2) {
		        	 if(l.getBlock().getType() != Material.OBSIDIAN) {
			        	 l.getBlock().setType(Material.OBSIDIAN);
			         }
		        }
		      }
		    }
		    
		    log.info("[RandomGames] Preparing Spawn : 90%");
		    // Last platform; it also reports 100% once finished.
		    spawn5.setY(Bukkit.getWorld("world").getHighestBlockYAt(spawn5));
		    loc = spawn5;
		    loc.setY(loc.getY()-1);
		    // Area d'aria grande
		    r2 = 12;
		    for(int x = -r2; x <= r2; x++) {
		      for(int z = -r2; z <= r2; z++) {
		        Location l = new Location(Bukkit.getServer().getWorld("world"), loc.getX() + x, loc.getY(), loc.getZ() + z);
		        if(l.distance(loc) <= r2) {
		       	 if(l.getBlock().getType() != Material.OBSIDIAN) {
		       		 while(l.getY() < Bukkit.getServer().getWorld("world").getMaxHeight()) {
		       			  l.setY(l.getY() + 1);
		       			  l.getBlock().setType(Material.AIR);
		    	        }
			         }
		        }
		      }
		    }
		    
		    
		    r2 = 7;
		    for(int x = -r2; x <= r2; x++) {
		      for(int z = -r2; z <= r2; z++) {
		        Location l = new Location(Bukkit.getServer().getWorld("world"), loc.getX() + x, loc.getY(), loc.getZ() + z);
		        if(l.distance(loc) <= r2) {
		        	 if(l.getBlock().getType() != Material.GLOWSTONE) {
			        	 l.getBlock().setType(Material.GLOWSTONE);
			         }
		        }
		      }
		    }
		    r2 = 6;
		    for(int x = -r2; x <= r2; x++) {
		      for(int z = -r2; z <= r2; z++) {
		        Location l = new Location(Bukkit.getServer().getWorld("world"), loc.getX() + x, loc.getY(), loc.getZ() + z);
		        if(l.distance(loc) <= r2) {
		        	 if(l.getBlock().getType() != Material.OBSIDIAN) {
			        	 l.getBlock().setType(Material.OBSIDIAN);
		       		 // For spawn5 only, every block replaced by obsidian also has its column above
		       		 // set to air up to max height.
		       		 while(l.getY() < Bukkit.getServer().getWorld("world").getMaxHeight()) {
		       			  l.setY(l.getY() + 1);
		       			  l.getBlock().setType(Material.AIR);
		    	        }
			         }
		        }
		      }
		    }
		    
		    
		    log.info("[RandomGames] Preparing Spawn : 100%");
		    
		
}
  
  
  
  /* Metodi di inizio partita */
	
	public static void deleteDir(File dir) { //Elimina mondo
	    // Recurses depth first, deleting children before their directory, because File.delete does
	    // not remove a non-empty directory.
	    if (dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++) {
	            deleteDir(new File(dir, children[i]));
	        }
	    }
	    dir.delete();
	}
  
  /**
   * Also called by go() to restart after too few players. Waits 100 ticks, 5 seconds at 20 ticks
   * per second, before the first countdown step.
   */
  public void Timer(){ //Lancia il contoallarovescia e c'è scritto Timer Started
	  log.info("[RandomGames] Timer Started");
	  Bukkit.broadcastMessage("§6[RandomGames]§a Il timer è partito!");
	  getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() { 
	   
      public void run() { 
      	
          try { 
              contoallarovescia(); // Conto alla rovescia
             
          } catch(Exception e) { 
          } 
         
      } 
  }, 100L); 
  }
  
  /**
   * Each run announces PREGAME_TIMER, then shrinks it: by 10 above 30, by 5 from 30 to 11 (the
   * interval becomes 5 s), and by 1 at 10 or below (the interval becomes 1 s). With the default
   * 300 it announces 300, 290 … 40 and 30 every 10 s, then 25, 20, 15 and 10 every 5 s, then 9 … 1
   * every second, and calls go() when the value reaches 0.
   */
  public void contoallarovescia(){ //Conto alla rovescia
	  getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() { 
		   
	      public void run() { 
	      	
	          try {
	    	  if(PREGAME_TIMER == 1){ //Se manca 1 secondo scrivi "secondo", altrimenti "secondi"
	    	  Bukkit.broadcastMessage("§6[RandomGames]§a Il gioco inizierà tra §4"+PREGAME_TIMER+" §asecondo!");
	    	  }else{
	    	  Bukkit.broadcastMessage("§6[RandomGames]§a Il gioco inizierà tra §4"+PREGAME_TIMER+" §asecondi!");
	    	  }
	    	  	if(PREGAME_TIMER > 30){ //Più del 30 secondi restanti - scalare di 10 secondi
	    	  	PREGAME_TIMER = PREGAME_TIMER - 10;
	    	  	}else if(PREGAME_TIMER <= 30){
	    	  		if(PREGAME_TIMER <= 10){//10 Secondi o meno rimanenti - scalare di un secondo
	    	  		UPDATE_TIMER = 1;
		    	  	PREGAME_TIMER--;
	    	  		}else{
	    	  		UPDATE_TIMER = 5;
	    	  		PREGAME_TIMER = PREGAME_TIMER - 5;
	    	  		}	
	    	  	}
	    	  	for(Player p: Bukkit.getOnlinePlayers()){
		        	p.playSound(p.getLocation(), Sound.WOOD_CLICK, 1, 1);
		        }	  	  	
	    	  if(PREGAME_TIMER <= 0){ //Quindi se è finito il tempo vai go()
	    		  go(); 
	    	  }else{
	    	  // The next run's delay reads UPDATE_TIMER after this run changed it, so the shorter
	    	  // interval starts right after 30 and after 10.
	    	  contoallarovescia(); //Altrimenti loopa
	    	  }	  
	            } catch(Exception e) { 
	         } 
	         
	      } 
	  }, UPDATE_TIMER*20L); //Aggiorna Timer ogni tot secondi
  }
  
  /**
   * Uses the array length of getOnlinePlayers. If fewer than MIN_PLAYER are online, the two
   * countdown fields are reloaded from config, because the last countdown used them up, and the
   * whole pregame restarts.
   */
  public void go() {
	    if (getServer().getOnlinePlayers().length < MIN_PLAYER) { //Se ci sono meno di MIN_PLAYER giocatori online                                                                         
	      Bukkit.broadcastMessage("§6[RandomGames] §4Non è stato raggiunto il numero minimo di giocatori per iniziare ("+MIN_PLAYER+") Il timer Riparte!");
	      PREGAME_TIMER=getConfig().getInt("MAIN.PREGAME_TIMER");
	      UPDATE_TIMER=getConfig().getInt("MAIN.UPDATE_TIMER");
	      for(Player p: Bukkit.getOnlinePlayers()){
		        	p.playSound(p.getLocation(), Sound.ITEM_BREAK, 1, 1);
		        }
	      Timer(); //Riparti
	      return;
	    }
	    else {
	    World world = Bukkit.getWorld("world");
	    // Every player in the world gets a kit. firstspawn flips after the first call, so the
	    // first player in the list is teleported above the centre and the rest to a random
	    // platform.
	    for(Player p : world.getPlayers()){
	        getKit(p);
	        firstspawn = true;
	      }
	    
	    // Five or fewer players halves the match timer with integer division: 480 becomes 240,
	    // eight 30-second steps instead of sixteen.
	    if(Bukkit.getServer().getOnlinePlayers().length <= 5){ //Dimezzo tempo partita se ci sono 5 players o meno
	    	GAME_TIMER = GAME_TIMER/2;
	    }
	    // Time 0 resets the world clock to the start of the day.
	    Bukkit.getWorld("world").setTime(0);
	    Bukkit.broadcastMessage("§a[RandomGames] §4La partita è Iniziata!");
	    gamestart=true;
	    Bukkit.broadcastMessage("§6[RandomGames]§a Tutti sono invincibili per 10 secondi!");
	    contoallarovesciainvincibilità();
	  }
	}
  
  /**
   * Every 20 ticks it announces INV_TIMER and decrements it; the end is tested at -1, so the
   * default 10 gives eleven announcements (10 down to 0) before invincibility is cleared. At the
   * end it starts the intro music, the game timer and the per-minute stats, which then run side by
   * side.
   */
  public void contoallarovesciainvincibilità(){
	  getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() { 
		   
	      public void run() { 
	      	
	          try {
	    	  if(INV_TIMER == 1){
	    	  Bukkit.broadcastMessage("§6[RandomGames]§a L'invincibilità verrà rimossa tra §4"+INV_TIMER+" §asecondo!");
	    	  }else{
	    	  Bukkit.broadcastMessage("§6[RandomGames]§a L'invincibilità verrà rimossa tra §4"+INV_TIMER+" §asecondi!");	  	  
	    	  }
	    	  INV_TIMER--;
	    	  for(Player p: Bukkit.getOnlinePlayers()){
		        	p.playSound(p.getLocation(), Sound.WOOD_CLICK, 1, 1);
		        }
	    	  if(INV_TIMER == -1){ //TEMPO INVINCIBILITA FINITO, INIZIA PARTITA VERA E PROPRIA
	    		  invincibilita = false;
	    		  startmusic();
	    		  Bukkit.broadcastMessage("§6[RandomGames] §4L'invincibilità è stata rimossa!");
	    		  Bukkit.broadcastMessage("§610 minuti restanti alla fine della partita!");
	    		  // These rule texts are fixed strings and do not follow MAX_KILL, MAX_LIFE or
	    		  // GAME_TIMER.
	    		  Bukkit.broadcastMessage("Regole di gioco : §710 Minuti , §83 vite a testa , §7Kit Casuali");
	    		  Bukkit.broadcastMessage("§7Vince chi effettua per primo 15 uccisioni oppure chi effettua più kill entro il tempo limite!");
	    		  tempolimite();
	    		  statsingame();
	    	  }else{
	    	  contoallarovesciainvincibilità();
	    	  }	  
	          } catch(Exception e) { 
	         } 
	      } 
	  }, 20L); //Ogni secondo
  }
  
  
  /**
   * Every 1200 ticks (60 s) it prints the leader and, with a one-in-three chance, places a beacon,
   * then reschedules itself.
   */
  public void statsingame(){ //Statistiche in game
	  getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() { 
		   
	      public void run() { 
	      	
	          try {
	        	  
	        		     int ucc = 0;
	        		     int ucctop = 0;
	        		     String nome = "";
	        		     // Scans listauccisioni rows up to the server's max players, where column
	        		     // 0 is a name and column 1 a kill count held as a string. A non-null row
	        		     // takes the lead when its count is at least the current top, so on a tie
	        		     // the later row wins, and rows with a null count are skipped.
	        		     for(int i=0;i < Bukkit.getMaxPlayers();i++){
	        		     try {
	        		     if(listener.listauccisioni[i][1] != null) ucc = Integer.valueOf(listener.listauccisioni[i][1]);	 
	        		     }catch (NumberFormatException e) {
	        		            e.printStackTrace();
	        		        }
	        		     try {
	        		     if(ucc >= ucctop && listener.listauccisioni[i][1] != null){ 
	        		    	 ucctop = Integer.valueOf(listener.listauccisioni[i][1]);
	        		    	 nome = listener.listauccisioni[i][0];
	        		     }
	        		     }catch (NumberFormatException e) {
	      		            e.printStackTrace();
	      		        }
	        		     }
	        		     	Bukkit.broadcastMessage("§9=-=-=-=-=-=-=-=-=-=-=§fRandomGames§9=-=-=-=-=-=-=-=-=-=-=-=");
	        		     // ucctop still 0 means no row had a positive count, so no leader is
	        		     // named.
	        		     if(ucctop == 0){
	        		        Bukkit.broadcastMessage("§aPer ora nessun giocatore conduce la partita!");
	        		     }else{
	        		     Bukkit.broadcastMessage("§aPer ora : §4"+nome+"§a conduce la partita con §4"+ucctop+"§a kills!");
	        		     }
	        		     //Spawn Beacon
	        		     int spawnbeacon = (int) (3 * Math.random());
	        		     if(spawnbeacon == 1){
	        		     // Each offset is 0 to 149 and gets an independent random sign, so the
	        		     // beacon lands within 149 blocks of spawn on each axis.
	        		     int x = (int) (150 * Math.random());
	        			 int z = (int) (150 * Math.random());
	        			 int negx = (int) (2 * Math.random());
	        			 int negz = (int) (2 * Math.random());
	        			 if(negz == 1){
	        				 z = -z;
	        			 }if(negx == 1){
	        				 x = -x;
	        			 }
	        		     // The 64 added to Y does not matter, since Y is replaced by the highest
	        		     // block on the next line.
	        		     Location beacon = Bukkit.getWorld("world").getSpawnLocation().add(x, 64, z);
	        		     //Prepara Spawn Beacon
	        		     beacon.setY(Bukkit.getWorld("world").getHighestBlockYAt(beacon));
	        		     beacon.getBlock().setType(Material.BEACON);
	        		     // Walks one layer down and round a ring to fill a 3×3 diamond base under
	        		     // the beacon: relative positions (0,-1,0), (1,-1,0), (1,-1,-1),
	        		     // (0,-1,-1), (-1,-1,-1), (-1,-1,0), (-1,-1,1), (0,-1,1), (1,-1,1).
	        		     beacon.add(0,-1,0);
	        		     beacon.getBlock().setType(Material.DIAMOND_BLOCK);
	        		     beacon.add(1,0,0);
	        		     beacon.getBlock().setType(Material.DIAMOND_BLOCK);
	        		     beacon.add(0,0,-1);
	        		     beacon.getBlock().setType(Material.DIAMOND_BLOCK);
	        		     beacon.add(-1,0,0);
	        		     beacon.getBlock().setType(Material.DIAMOND_BLOCK);
	        		     beacon.add(-1,0,0);
	        		     beacon.getBlock().setType(Material.DIAMOND_BLOCK);
	        		     beacon.add(0,0,1);
	        		     beacon.getBlock().setType(Material.DIAMOND_BLOCK);
	        		     beacon.add(0,0,1);
	        		     beacon.getBlock().setType(Material.DIAMOND_BLOCK);
	        		     beacon.add(1,0,0);
	        		     beacon.getBlock().setType(Material.DIAMOND_BLOCK);
	        		     beacon.add(1,0,0);
	        		     beacon.getBlock().setType(Material.DIAMOND_BLOCK);
	        		     // beacon has been moved by the walk, so the announced coordinates are
	        		     // those of the last diamond block, one block down and one diagonal step
	        		     // from the beacon itself.
	        		     Bukkit.broadcastMessage( "§9E' Spawnato un §4Beacon§9 alle coordinate §cX:§a "+beacon.getX()+"§cY:§a "+beacon.getY()+"§cZ:§a"+beacon.getZ());
	        			
	        			 for(Player p: Bukkit.getOnlinePlayers()){
	        		        	p.playSound(p.getLocation(), Sound.SPLASH, 1, 1);
	        			 }
	        		     }
	        		     Bukkit.broadcastMessage("§9=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
	        			 statsingame(); //Lo refresho ogni minuto
	           } catch(Exception e) { 
	         } 
	      } 
	  },1200L); //Refresh Timer ogni 1 minuto
  }
  
  /**
   * Every 600 ticks (30 s) it announces GAME_TIMER and subtracts 30. The default 480 gives sixteen
   * announcements (480 … 30) before the pre-final countdown starts, and an exception in a run
   * starts the final-battle timer directly.
   */
  public void tempolimite(){
	  getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() { 
		   
	      public void run() { 
	      	
	          try {
	    	  Bukkit.broadcastMessage("§6Tempo restante alla battaglia finale §4"+GAME_TIMER+" §asecondi!");
	    	  GAME_TIMER-=30;
	    	  if(GAME_TIMER <= 0){
	    		  unminfinale(); //Il primo, per predisporre la battaglia finale
	    		  for(Player p: Bukkit.getOnlinePlayers()){
			        	p.playSound(p.getLocation(), Sound.ANVIL_USE, 1, 1);
			        }
	    		  Bukkit.broadcastMessage("§a[RandomGames]§4 1 minuto alla battaglia Finale! :D");
	    		 
	    	  }else{
	    	  tempolimite();
	    	  }	  	  
	          } catch(Exception e){ 
	        	  finalbattle();
	         } 
	      } 
	  }, 600L); //Ogni 30 secondi
  }
  
  /**
   * Every 200 ticks (10 s) it subtracts 10 from PREFINALBATTLE_TIMER; the default 70 reaches 0 on
   * the seventh run, about 70 s after it starts. It then starts the final timer and music, and
   * teleports every world player near the centre.
   */
  public void unminfinale(){
	  getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() { 
		   
	      public void run() { 
	      	
	          try {
	        	  PREFINALBATTLE_TIMER-=10;
	        	  if(PREFINALBATTLE_TIMER <= 0){
	        	  finalbattle();
	        	  finalbattlemusic();
	        	  Bukkit.broadcastMessage("§a[RandomGames]§4 Battaglia Finale! Tutti sono teleportati allo spawn!:D");
	        	  Location finale = Bukkit.getWorld("world").getSpawnLocation();
	        	  finale.setY(Bukkit.getWorld("world").getHighestBlockYAt(Bukkit.getWorld("world").getSpawnLocation()));
	        	  // 1.5 above the surface block so players land on top of it instead of inside it.
	        	  finale.add(0,1.5,0);
	        	  World world = Bukkit.getWorld("world");
	     	    	for(Player player : world.getPlayers()){
	     	    	     // Offsets run from -9 to 9 per axis (0 to 9 with a random sign); clone
	     	    	     // keeps each player's offset from accumulating on finale.
	     	    	     int x = (int) (10 * Math.random());
	     	             int z = (int) (10 * Math.random());
	     	             int negx = (int) (2 * Math.random());
	     	             int negz = (int) (2 * Math.random());
	     	             if(negz == 1){
	     	            	z = -z;
	     	             }if(negx == 1){
	     	            	x = -x;
	     	             }
	     	            player.teleport(finale.clone().add(x, 0, z));
	     	        }	    	    	    	    	    
	        	  // Set only after the teleport loop, so getKit calls from here on use the
	        	  // final-battle respawn near the centre.
	        	  finalbattle = true;
	        	  }else{
	        		  Bukkit.broadcastMessage("§6[RandomGames]§a Battaglia Finale tra §4"+PREFINALBATTLE_TIMER+" §asecondi!");
	        		  unminfinale();
	        	  } 	           	  
	             
	          } catch(Exception e) { 
	         } 
	         
	      } 
	  }, 200L); 
  }
  
  
  
  /**
   * Every 100 ticks (5 s) it announces then subtracts 5; the default 90 gives eighteen
   * announcements (90 … 5) before endgame is called with the time-up marker.
   */
  public void finalbattle(){
	  getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() { 
		   
	      public void run() { 
	      	
	          try {
	    	  Bukkit.broadcastMessage("§6[RandomGames]§a Tempo restante §4"+FINALBATTLE_TIMER+" §asecondi!");
	    	  FINALBATTLE_TIMER-=5;
	    	  if(FINALBATTLE_TIMER <= 0){
	        		 Bukkit.broadcastMessage("§a[RandomGames] §4Il tempo è scaduto!"); 
	        		 endgame("temposcaduto");
	    	  }else{
	    	  finalbattle();
	    	  }
	          } catch(Exception e) { 
	        	 
	         } 
	      } 
	  }, 100L); 
  }
  
  /**
   * nomevincitore is either a marker ("temposcaduto", "stop", "ungiocatore") handled in stop() or
   * a player name; stop() runs 100 ticks later.
   */
  public void endgame(final String nomevincitore){ //Chiama con endgame("temposcaduto") per il vincitore basta indicare il nomevincitore e la stringa conterrà il nome del vincitore
	  getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() { 
		   
	      public void run() { 
	      	
	          try {
	    	  stop(nomevincitore);
	          } catch(Exception e){ 
	         } 
	      } 
	  }, 100L); 
  } 
  
  
  /**
   * Picks the winner, kicks every player in the world with a message for the case, records the
   * result in winners.yml, saves it and shuts the server down.
   */
  public void stop(String nomevincitore){
	  	World world = Bukkit.getWorld("world");
	  	String salvarenomevincitore = "";
	  	
	  	String vincitoreungiocatore = "";
	  	int ucc = 0;
	  	int ucctop = 0;
	  	
	  	// Time up: the same leader scan as statsingame replaces nomevincitore with the top row's
	  	// name. If no row has a count, the name stays "temposcaduto" and ucctop stays 0.
	  	if(nomevincitore.equalsIgnoreCase("temposcaduto")){
		     for(int i=0;i < Bukkit.getMaxPlayers();i++){
		     try {
		     if(listener.listauccisioni[i][1] != null) ucc = Integer.valueOf(listener.listauccisioni[i][1]);
		     }catch (NumberFormatException e) {
		            e.printStackTrace();
		        }
		     try {
		     if(ucc >= ucctop && listener.listauccisioni[i][1] != null){
		    	 ucctop = Integer.valueOf(listener.listauccisioni[i][1]);
		    	 nomevincitore = listener.listauccisioni[i][0];
		     }
		     }catch (NumberFormatException e) {
	            e.printStackTrace();
	        }
		     }
		     salvarenomevincitore = "temposcaduto";
	  	}
	  	// Kicking and recording only happen when someone is online; otherwise the method goes
	  	// straight to saving and shutdown.
	  	if(Bukkit.getOnlinePlayers().length > 0){
	  		 for(Player p: world.getPlayers()){
			    	p.playSound(p.getLocation(), Sound.ENDERDRAGON_DEATH, 1, 1);
			    	// salvarenomevincitore decides how the result is recorded below; after a
			    	// time-up it keeps the marker, and the name found by the scan lands in the
			    	// final else branch.
			    	if(salvarenomevincitore.equalsIgnoreCase("temposcaduto")){
			    		p.kickPlayer("§4 Il Tempo è scaduto! Vince §a"+nomevincitore+"§4 per aver effettuato §a"+ucctop+" §4uccisioni!");
			    	}else if(nomevincitore.equalsIgnoreCase("stop")){
			    		p.kickPlayer("§4 La Partita è stata annullata.Il server si sta riavviando.");
			    		salvarenomevincitore = "annullata";
			    	}else if(nomevincitore.equalsIgnoreCase("ungiocatore")){
			    		// The winner is the last non-GM player in the online iteration order; it
			    		// is computed again for each kicked player, with the same result.
			    		for(Player pl : Bukkit.getOnlinePlayers()){
			    			if(isGM(pl)){
			    			continue;}else{
			    				vincitoreungiocatore = pl.getName();
			    				}
			    		}
			    		if(!isGM(p)){
			    		p.kickPlayer("§6 Hai vinto questa partita!");
			    		}else{
			    		p.kickPlayer("§6 La partita è terminata.\n Motivazione 1 giocatore rimasto.!");	
			    		}
			    		salvarenomevincitore = "ungiocatore";
			    	} else {
			    	p.kickPlayer("§4"+nomevincitore+" ha vinto la partita! Il server si sta riavviando.");
			    	salvarenomevincitore = nomevincitore;
			    	}
			    }
	  		if(salvarenomevincitore.equalsIgnoreCase("ungiocatore")){
	  		  log.info("[RandomGames] Vincitore Partita :"+vincitoreungiocatore+"");
	  		  winners.set("lastwinner", vincitoreungiocatore);
	  		  int numerovittorie = 0;
	  		  
	  		  try{ 
	  		  // getInt gives 0 for a missing key, so a first win is stored as 1.
	  		  numerovittorie = winners.getInt("winners."+vincitoreungiocatore+""); 
	  		  numerovittorie = numerovittorie+1;
	  		  } catch(Exception e){ 
		  	     } 
		          
		      
	  		  winners.set("winners."+vincitoreungiocatore+"",numerovittorie);
	  		  }
	  		else if(salvarenomevincitore.equalsIgnoreCase("annullata")){
	  		  winners.set("lastwinner", "Partita Annullata");
	  		}
	  		else if(salvarenomevincitore.equalsIgnoreCase("pareggio")){
		  	  winners.set("lastwinner", "Parita Pareggiata");
		  	} 
			else {
	  		  log.info("[RandomGames] Vincitore Partita :"+nomevincitore+"");
	  		  winners.set("lastwinner", nomevincitore);
	  		  // Same counter rule for named winners and time-up winners: winners.<name> goes up by
	  		  // one and lastwinner is overwritten.
	  		  int numerovittorie = winners.getInt("winners."+nomevincitore+"");
	  		  numerovittorie = numerovittorie+1;
	  		  winners.set("winners."+nomevincitore+"",numerovittorie);
	  	   }
	  		
	  	}
	  	
	  	try {
	        winners.save(winnersFile);
	    } catch (IOException e) {
	        
	    }
	  	// Shuts down the whole server; the next start goes through onLoad, which deletes the world
	  	// for a new match.
	  	Bukkit.shutdown();
	  	
  }
  
  /**
   * Resets the player's state, teleports them according to the phase (firstspawn, finalbattle)
   * and, 40 ticks later, gives one of six random kits with a level and kit prefix in the display
   * name. It is used both at match start and for respawns.
   */
  public void getKit(final Player player) {
        player.getInventory().clear();
        player.setHealth(20);
        player.setFoodLevel(20);
        player.setExp(0);
        
        player.setFireTicks(0);

        // Branch order matters: before the first spawn, the player is placed 30 blocks above the
        // world spawn, whatever finalbattle says.
        if (firstspawn == false) {
            Location loc = Bukkit.getWorld("world").getSpawnLocation();
            //lo tp sopra il primo spawn, in cui circondato da ossidiana
            player.teleport(loc.add(0, 30, 0));
        } else if (finalbattle == true) {
        	 Location loc = Bukkit.getWorld("world").getSpawnLocation();
        	 // Random offset from -9 to 9 per axis; the +1.5 passed to getHighestBlockYAt has no
        	 // lasting effect, because setY replaces Y with the surface height of that column.
        	 int x = (int) (10 * Math.random());
             int z = (int) (10 * Math.random());
             int negx = (int) (2 * Math.random());
             int negz = (int) (2 * Math.random());
             if(negz == 1){
            	z = -z;
             }if(negx == 1){
            	x = -x;
             }
            loc.add(x,0,z);
            loc.setY(Bukkit.getWorld("world").getHighestBlockYAt(loc.add(0,1.5,0)));
        	player.teleport(loc);
                 
        
        } else if (firstspawn == true && finalbattle == false) {
            // (int)(5*random+1) gives 1 to 5 with equal chance: 1 picks a random point within 13
            // blocks of the centre, 2 to 5 the four secondary platforms.
            int rnd = (int) (5 * Math.random() + 1);
            if (rnd == 1) {
                Location loc = Bukkit.getWorld("world").getSpawnLocation();
                
                int x = (int) (14 * Math.random());
                int z = (int) (14 * Math.random());
                int negx = (int) (2 * Math.random());
                int negz = (int) (2 * Math.random());
                if(negz == 1){
                	z = -z;
                }if(negx == 1){
                	x = -x;
                }
                
                loc.add(x,1.5,z);
                loc.setY(Bukkit.getWorld("world").getHighestBlockYAt(loc));
                player.teleport(loc);
                

            } else if (rnd == 2) {
            	// add(0,2,0) changes spawn2 itself, but getHighestBlockYAt only reads X and Z, and
            	// setY then overwrites Y, so the stored location ends on the surface.
            	spawn2.setY(Bukkit.getWorld("world").getHighestBlockYAt(spawn2.add(0,2,0))); //Imposta tp tot blocchi sopra lo spawn (Con "2")
                player.teleport(spawn2);
            } else if (rnd == 3) {
            	spawn3.setY(Bukkit.getWorld("world").getHighestBlockYAt(spawn3.add(0,2,0)));
            	player.teleport(spawn3);
            } else if (rnd == 4) {
             	spawn4.setY(Bukkit.getWorld("world").getHighestBlockYAt(spawn4.add(0,2,0)));
             	player.teleport(spawn4);
            } else {
            	spawn5.setY(Bukkit.getWorld("world").getHighestBlockYAt(spawn5.add(0,2,0)));
             	player.teleport(spawn5);
        }
        }
    
        
        
       
    
        
        
        getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() { 
		   
	      public void run() { 
	      	
	          try {
	    	  // Kit number 1 to 6, drawn after the teleport delay.
	    	  int rnd = (int) (6 * Math.random() + 1);   
	          // Removes the Runner kit's speed from an earlier spawn, so only a new Runner roll
	          // keeps it.
	          player.removePotionEffect(PotionEffectType.SPEED);
	          
	          player.getInventory().addItem(new ItemStack(345, 1)); //Bussola ovviamente :D
	          
	          
	          // Level read from exp.yml, 0 if the player has no entry, shown in the display-name
	          // prefix.
	          int lv = getLevel(player);
	    	  
	          if (rnd == 1) {

	                player.getInventory().addItem(new ItemStack(261, 1));//arco
                    player.getInventory().addItem(new ItemStack(262, 128));//frecce
	                player.getInventory().addItem(new ItemStack(268, 1));//spada legno

	                player.getInventory().addItem(new ItemStack(297, 2));//pane

	                player.getInventory().setHelmet(new ItemStack(298));//elmo
	                player.getInventory().setChestplate(new ItemStack(299));//corazza
	                player.getInventory().setLeggings(new ItemStack(300));//pantaloni
	                player.getInventory().setBoots(new ItemStack(301));//scarpe
	                String PlayerName = player.getDisplayName();
                    // A name that already has this prefix, "[LV:…][…]§r…", splits on ']' into
                    // three parts; index 2 is the text after the second bracket, so the old prefix
                    // is removed before the new one is added.
                    if(PlayerName.contains("]")){
                    	PlayerName = PlayerName.split("]")[2];
                    }
	              	player.setDisplayName("[LV:§7"+lv+"§0][§8Archer§0]§r"+PlayerName+"§f");
	          } else if (rnd == 2) {

	        	  	player.getInventory().addItem(new ItemStack(267, 1));//spada ferro
	               	player.getInventory().setHelmet(new ItemStack(306));//elmo ferro
	               	player.getInventory().setChestplate(new ItemStack(307));//corazza ferro
	               	player.getInventory().setLeggings(new ItemStack(308));//pantaloni ferro
	               	player.getInventory().setBoots(new ItemStack(309));//scarpe ferro
	                player.getInventory().addItem(new ItemStack(297, 2));//pane
	                String PlayerName = player.getDisplayName();
                    if(PlayerName.contains("]")){
                    	PlayerName = PlayerName.split("]")[2];
                    }
                    player.setDisplayName("[LV:§7"+lv+"§0][§8Knight§0]§r"+PlayerName+"§f");
	            

	          } else if (rnd == 3) {


	                player.getInventory().addItem(new ItemStack(259, 1));                 

	                player.getInventory().addItem(new ItemStack(46, 3));
	                
	                player.getInventory().addItem(new ItemStack(268, 1));//spada
	                player.getInventory().addItem(new ItemStack(297, 2));//pane
	                player.getInventory().addItem(new ItemStack(65, 15));//scala
	                
	                ItemStack elmo = new ItemStack(302);//elmo
	                elmo.addEnchantment(Enchantment.PROTECTION_FIRE,2);
	                player.getInventory().setHelmet(elmo);
	                ItemStack corazza = new ItemStack(303);//corazza
	                corazza.addEnchantment(Enchantment.PROTECTION_FIRE,2);
	               	player.getInventory().setChestplate(corazza);
	               	ItemStack pantaloni = new ItemStack(304);//pantaloni
	               	pantaloni.addEnchantment(Enchantment.PROTECTION_FIRE,2);
	               	player.getInventory().setLeggings(pantaloni);
	               	ItemStack scarpe = new ItemStack(305);//scarpe
	               	scarpe.addEnchantment(Enchantment.PROTECTION_FIRE,2);
	               	player.getInventory().setBoots(scarpe);
	               	String PlayerName = player.getDisplayName();
                    if(PlayerName.contains("]")){
                    	PlayerName = PlayerName.split("]")[2];
                    }
	               	player.setDisplayName("[LV:§7"+lv+"§0][§8Engineer§0]§r"+PlayerName+"§f");
	           
	          } else if (rnd == 4) {

	        	  	player.getInventory().addItem(new ItemStack(272, 1));//spada pietra
	               	player.getInventory().addItem(new ItemStack(297, 2));//pane
	               	ItemStack pozione = new ItemStack(373, 5, (short) 16428);//pozione danno ll (splash)
	               	ItemStack pozione2 = new ItemStack(373, 5, (short) 16388);//pozione veleno (splash)
	               	ItemStack pozione3 = new ItemStack(373, 5, (short) 16389);//pozione salute (splash)
	               	ItemStack pozione4 = new ItemStack(373, 3, (short) 8197);//pozione salute
	                player.getInventory().addItem(pozione);
	                player.getInventory().addItem(pozione2);
	                player.getInventory().addItem(pozione3);
	                player.getInventory().addItem(pozione4);
	                player.getInventory().setHelmet(new ItemStack(314));//elmo oro
	                player.getInventory().setChestplate(new ItemStack(315));//corazza oro
	                player.getInventory().setLeggings(new ItemStack(316));//pantaloni oro
	                player.getInventory().setBoots(new ItemStack(317));//scarpe oro
	                String PlayerName = player.getDisplayName();
                    if(PlayerName.contains("]")){
                    	PlayerName = PlayerName.split("]")[2];
                    }
	               	player.setDisplayName("[LV:§7"+lv+"§0][§8Chemist§0]§r"+PlayerName+"§f");
	        
	          } else if (rnd == 5) {

	        	    // 20000 ticks is about 1000 s of Speed I; the fourth argument marks the effect
	        	    // as ambient.
	        	    player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 20000, 0, true));
	        	    player.getInventory().addItem(new ItemStack(272,1));//spada pietra
	                player.getInventory().addItem(new ItemStack(297, 2));//pane
	                player.getInventory().setHelmet(new ItemStack(298));//elmo cuoio
	                player.getInventory().setChestplate(new ItemStack(299));//corazza cuoio
	                player.getInventory().setLeggings(new ItemStack(300));//pantaloni cuoio
	              	ItemStack stivali = new ItemStack(301);//scarpe cuoio
	              	stivali.addEnchantment(Enchantment.PROTECTION_FALL,4);
	              	player.getInventory().setBoots(stivali);
	              	String PlayerName = player.getDisplayName();
                    if(PlayerName.contains("]")){
                    	PlayerName = PlayerName.split("]")[2];
                    }
	              	player.setDisplayName("[LV:§7"+lv+"§0][§8Runner§0]§r"+PlayerName+"§f");
	         
	            

	          } else if (rnd == 6) {

	        	    player.getInventory().addItem(new ItemStack(272, 1));//spada pietra
	        	    player.getInventory().addItem(new ItemStack(368, 10));//ender pearl
	                player.getInventory().addItem(new ItemStack(297, 2));//pane
	                player.getInventory().setHelmet(new ItemStack(298));//elmo cuoio
	                player.getInventory().setChestplate(new ItemStack(299));//corazza cuoio
	                player.getInventory().setLeggings(new ItemStack(300));//pantaloni cuoio
	              	ItemStack stivali = new ItemStack(317);//scarpe oro
	              	stivali.addEnchantment(Enchantment.PROTECTION_FALL,4);
	              	player.getInventory().setBoots(stivali);
	              	String PlayerName = player.getDisplayName();
                    if(PlayerName.contains("]")){
                    	PlayerName = PlayerName.split("]")[2];
                    }
	              	player.setDisplayName("[LV:§7"+lv+"§0][§8Enderman§0]§r"+PlayerName+"§f");
	              	
	                
	          }

	          // Health, food, experience and fire are reset again after the delay, which undoes
	          // any damage taken in the 2 seconds since the teleport, and poison and harm effects
	          // are removed.
	          player.setHealth(20);
	          player.setFoodLevel(20);
	          player.setExp(0);
	          player.setFireTicks(0);
	          player.removePotionEffect(PotionEffectType.POISON);
	          player.removePotionEffect(PotionEffectType.HARM);
	          } catch(Exception e) { 
	         } 
	      } 
	  },40L); //Dopo 2 secondi
        
    }
    
    public void runconsolecommands(String command){
        this.getServer().dispatchCommand(this.consolecommands, command);
    }
    //GM
	public void addGM(Player p) {
		gamemakers.add(p);
		p.setGameMode(GameMode.CREATIVE);
		for (Player player : Bukkit.getOnlinePlayers()) {
			if (isGM(player)) {
			} else {
				player.hidePlayer(p);
			}
		}
		p.sendMessage("§eAdesso sei GameMaker!");
	}

	/**
	 * Returns p to survival and makes p visible to every online player again.
	 */
	public void removeGM(Player p) {
		gamemakers.remove(p);
		p.setGameMode(GameMode.SURVIVAL);
		for (Player player : Bukkit.getOnlinePlayers()) {
			player.showPlayer(p);
		}
		p.sendMessage("§eNon sei più GameMaker!");
	}

	public Boolean isGM(Player p) {
		if (gamemakers.contains(p)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the list field itself, so callers that modify it change GM membership.
	 */
	public ArrayList<Player> getGM() {
		return gamemakers;
	}

	/**
	 * For a non-GM player, hides every current GM; GMs return early and keep seeing everyone.
	 */
	public void updateVanished(Player p) {
		if (isGM(p) == true) {
			return;
		}
		for (Player player : Bukkit.getOnlinePlayers()) {
			if (isGM(player)) {
				p.hidePlayer(player);
			}
		}
	}
  
  
  ////////////////////////////////KIT CONFIG///////////////////////////////////////////
  
  private void SetupKitConfig() {
      // Loads kit.yml from the plugin data folder. Defaults bundled in the jar are merged with
      // copyDefaults, so the save below writes any missing keys while keeping existing values.
      if (kitFile == null) {
          kitFile = new File(this.getDataFolder(), "kit.yml");
      }
      try {
          kit = YamlConfiguration.loadConfiguration(kitFile);
      } catch (Exception e) {
          e.printStackTrace();
          Logger.getLogger(JavaPlugin.class.getName()).log(Level.SEVERE, "= Could not load config to " + kit);
          onDisable();
      }
      try {
          InputStream defConfigStream = this.getResource("kit.yml");
          if (defConfigStream != null) {
              YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
              kit.setDefaults(defConfig);
              kit.options().copyDefaults(true);
          }
      } catch (Exception e) {
          onDisable();
      }
      try {
          kit.save(kitFile);
      } catch (IOException ex) {
          Logger.getLogger(JavaPlugin.class.getName()).log(Level.SEVERE, "= Could not save config to " + kit, ex);
      }
  }
  
////////////////////////////////BEACON CONFIG///////////////////////////////////////////
  
  private void SetupBeaconConfig() {
      // Same load, merge and save sequence as the kit file, for beacon.yml.
      if (beaconFile == null) {
    	  beaconFile = new File(this.getDataFolder(), "beacon.yml");
      }
      try {
    	  beacon = YamlConfiguration.loadConfiguration(beaconFile);
      } catch (Exception e) {
          e.printStackTrace();
          Logger.getLogger(JavaPlugin.class.getName()).log(Level.SEVERE, "Could not load config to " + beacon);
          onDisable();
      }
      try {
          InputStream defConfigStream = this.getResource("beacon.yml");
          if (defConfigStream != null) {
              YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
              beacon.setDefaults(defConfig);
              beacon.options().copyDefaults(true);
          }
      } catch (Exception e) {
          onDisable();
      }
      try {
    	  beacon.save(beaconFile);
      } catch (IOException ex) {
          Logger.getLogger(JavaPlugin.class.getName()).log(Level.SEVERE, "Could not save config to " + beacon, ex);
      }
  }
////////////////////////////////Winners CONFIG///////////////////////////////////////////
  
  private void SetupWinnersConfig() {
      // Same sequence for winners.yml, which stop() later updates and saves.
      if (winnersFile == null) {
    	  winnersFile = new File(this.getDataFolder(), "winners.yml");
      }
      try {
    	  winners = YamlConfiguration.loadConfiguration(winnersFile);
      } catch (Exception e) {
          e.printStackTrace();
          Logger.getLogger(JavaPlugin.class.getName()).log(Level.SEVERE, "Could not load config to " + winners);
          onDisable();
      }
      try {
          InputStream defConfigStream = this.getResource("winners.yml");
          if (defConfigStream != null) {
              YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
              winners.setDefaults(defConfig);
              winners.options().copyDefaults(true);
          }
      } catch (Exception e) {
          onDisable();
      }
      try {
    	  winners.save(winnersFile);
      } catch (IOException ex) {
          Logger.getLogger(JavaPlugin.class.getName()).log(Level.SEVERE, "Could not save config to " + winners, ex);
      }
  }
  
  /**
   * Shared beat state for both music loops; startmusic leaves it at 1, which is where
   * finalbattlemusic starts.
   */
  int music = 0;
  /**
   * Every 2 ticks it plays sounds; from music 0 the first run plays sticks only and sets 1. Every
   * later run plays a bass drum, then sticks, and stays at 1. It reschedules while endmusic is at
   * most 30, so it plays 32 runs, about 3.2 s.
   */
  public void startmusic(){
  	
	  getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() { 
		  
	      public void run() {
	      	if(music == 1){
	    		for(Player p: Bukkit.getOnlinePlayers()){
	    	        	p.playSound(p.getLocation(), Sound.NOTE_BASS_DRUM, 1, 1);
	        	}
	        	music = 0;
	        	}	     
	      	if(music == 0){
	  		for(Player p: Bukkit.getOnlinePlayers()){
	        	p.playSound(p.getLocation(), Sound.NOTE_STICKS, 1, 1);
	  		}
	        music = 1;
	        }
	      	
	      	if(endmusic <= 30){
	      	startmusic();
	      	endmusic++;
	      	}
	      
	      } 
	      
	  },2L);
  }
  
  
  int endmusic = 0;
  /**
   * Every 4 ticks, forever until onDisable cancels tasks, the checks run in the order 0, 1, 3, 2
   * within one run. Starting from 1, a run plays two drums and ends at 0, and the next plays a
   * drum and sticks and ends at 1, so the two patterns alternate.
   */
  public void finalbattlemusic(){
  	
	  getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() { 
		  
	      public void run() {
	    	if(music == 0){
	    		for(Player p: Bukkit.getOnlinePlayers()){
	    	        	p.playSound(p.getLocation(), Sound.NOTE_BASS_DRUM, 1, 1);
	        	}
	    		music = 2;
	    	}
	    	if(music == 1){
	    		for(Player p: Bukkit.getOnlinePlayers()){
	    	        	p.playSound(p.getLocation(), Sound.NOTE_BASS_DRUM, 1, 1);
	        	}
	    		music = 3;
	    	}
	    	if(music == 3){
	    		for(Player p: Bukkit.getOnlinePlayers()){
	    	        	p.playSound(p.getLocation(), Sound.NOTE_BASS_DRUM, 1, 1);
	        	}
	    		music = 0;
	    	}
	      	if(music == 2){
	  		for(Player p: Bukkit.getOnlinePlayers()){
	        	p.playSound(p.getLocation(), Sound.NOTE_STICKS, 1, 1);
	  		}
	        music = 1;
	        } 
	      	
	      	finalbattlemusic();
	      
	      } 
	      
	  },4L);
  }
  
  /**
   * Default values, replaced by SetupMainConfig from config.yml; only go() reloads any of them
   * (PREGAME_TIMER and UPDATE_TIMER) from config after they have been counted down.
   */
  public int MAX_KILL = 15; //Numero Kill massime
  public int MAX_LIFE = 3; //Numero vite
  int GAME_TIMER = 480;
  int PREGAME_TIMER = 300;
  int INV_TIMER = 10;
  int FINALBATTLE_TIMER = 90;
  int PREFINALBATTLE_TIMER = 70;
  int UPDATE_TIMER = 10;
  int MIN_PLAYER = 3;
  boolean EXP_ENABLE = true;
  int KILL_EXP = 10;
  int BEACON_EXP = 100;

  
  /**
   * Only checks whether a plugin named TagAPI is loaded; no TagAPI call is made here.
   */
  private void TagAPI(){
      final Plugin p = getServer().getPluginManager().getPlugin("TagAPI");
      if (p == null){
    	  tagapi = false;
          log.info("[RandomGames] TagAPI Not detected. Disabling feature.");
      } else {
          try {
              this.tagapi = true;
              log.info("[RandomGames] TagAPI Detected. feature enabled.");
          } catch (Exception e) {
              log.info("[RandomGames] Error hooking into TagAPI . Disabling support.");	
          }
      }
      
  }
  
  /**
   * The exp.yml entry under the player's name has the form "level,exp"; for example, "3,820" gives
   * 3, and no entry gives 0.
   */
  int getLevel(final Player player) {
  	final String playerName = player.getName(); //lvexp
  	if(EXP.isSet(playerName)){  //Se i dati di questo giocatore sono setati/presenti in exp.yml
  	String lvexp = EXP.getString(playerName);
  	int lv = Integer.valueOf(lvexp.split(",")[0]);
  	return lv;
  	} 
  	return 0; //ritorna 0 se non ci sono dati
  }
  
  /**
   * Maps a level to the experience total shown as the next-level target in addEXP, for example
   * level 2 gives 500; a level without a listed value gives 0.
   */
  int returnlevelExp(int lv){
  	if(lv == 0){
  	return 100;	
  	}if(lv == 1){
  	return 300;	
  	}if(lv == 2){ 
  	return 500 ;
  	}if(lv == 2){       
  	return 750 ;
  	}if(lv == 3){     
  	return 1000;
  	}if(lv == 4){         
  	return 1500;
  	}if(lv == 5){       
  	return 2200;
  	}if(lv == 6){         
  	return 3500;
  	}if(lv == 7){         
  	return 4500;
  	}if(lv == 8){      
  	return 5700;
  	}if(lv == 9){             
  	return 6900;
  	}if(lv == 10){       
  	return 8000;
  	}if(lv == 11){    
  	return 9000;
  	}if(lv == 12){         
  	return 10500;
  	}if(lv == 13){       
  	return 12000;
  	}if(lv == 14){          
  	return 14500;
  	}if(lv == 15){         
  	return 17000;
  	}if(lv == 16){         
  	return 18500;
  	}if(lv == 18){          
  	return 21000;
  	}if(lv == 19){           
  	return 25000;
  	}if(lv == 20){          
  	return 99999;
  	}
  	
  	return 0;
  }
  
  /**
   * Returns the level of the first upper bound the total does not exceed: 90 gives 0, 490 gives 2
   * and 820 gives 4; totals above 25000 give 0.
   */
  int Checklevel (int exp){
  	if(exp <= 100){
  	return 0; //Primo livello
  	}if(exp <= 300){ //secondo livello
  	return 1;
  	}if(exp <= 500){ //terzo livello
  	return 2;
  	}if(exp <= 750){ 
  	return 3;
  	}if(exp <= 1000){ 
  	return 4;
  	}if(exp <= 1500){
  	return 5;
  	}if(exp <= 2200){
  	return 6;
  	}if(exp <= 3500){ 
  	return 7;
  	}if(exp <= 4500){ 
  	return 8;
  	}if(exp <= 5700){         
  	return 9;
  	}if(exp <= 6900){         
  	return 11;
  	}if(exp <= 8000){ 
  	return 12;
  	}if(exp <= 9000){ 
  	return 13;
  	}if(exp <= 10500){ 
  	return 14;
  	}if(exp <= 12000){ 
  	return 15;
  	}if(exp <= 14500){        
  	return 16;
  	}if(exp <= 17000){ 
  	return 17;
  	}if(exp <= 18500){  
  	return 18;
  	}if(exp <= 21000){ 
  	return 19;
  	}if(exp <= 25000){ 
  	return 20;
  	} //PER ORA MAX 20 LIV.
  	
  	return 0;
  }
  
  
  
  
  /**
   * Adds exp to the player's stored total and derives the level from the new total with
   * Checklevel. The target shown comes from the old level, through returnlevelExp. For example,
   * "2,495" plus 10 gives 505, shown as TOTAL 505/500, and Checklevel gives 3, so the level-up is
   * announced and "3,505" is stored. A player without an entry gets "0,<exp>". The file is saved
   * on every call.
   */
  void addEXP(final Player player, int exp) {
  	final String playerName = player.getName(); //lvexp
  	 
  	if(EXP.isSet(playerName)){  //Se i dati di questo giocatore sono setati/presenti in exp.yml
  	
  	String lvexp = EXP.getString(playerName); //Leggi i dati
  	int lv = 0;
  	// A level or experience part that is not a number falls back to 0 instead of aborting.
  	try {
  	lv = Integer.valueOf(lvexp.split(",")[0]);
  	} catch (NumberFormatException e) {
         
     }
  	int lvold = lv; //Livello vecchio prima dell'aggiunta dei punti viene salvato qui	
  	int cexp = 0; //exp totali prima dell'aggiunta dei punti viene salvato qui
  	try {
  	cexp = Integer.valueOf(lvexp.split(",")[1]); //indice 1
  	} catch (NumberFormatException e) {
        
     }
  	cexp = cexp+exp; //exp attuali + qualsiasi aggiunta
  	int expnextlv = returnlevelExp(lvold);
  	lv = Checklevel(cexp);
  	
  	player.sendMessage("§cKILL EXP §a+"+exp+"");
  	player.sendMessage("§9TOTAL §a"+cexp+"§9/§a"+expnextlv+"");
  	
  	
  	if(lv != lvold){
  	player.sendMessage("§9=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");	
  	player.sendMessage(" ");
  	player.sendMessage("§aCongratulazioni! §c Level UP! §a Nuovo LV : §6"+lv+"");
  	player.sendMessage(" ");	
  	player.sendMessage("§9=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");	
  	Bukkit.broadcastMessage("§8"+player.getName()+" §9raggiunge il LV :§a"+lv+"");
  	}
  	
  	EXP.set(playerName,""+lv+","+cexp+""); //Quindi setto i dati
  	
  	
  	
  	}else{ //SE NON ESISTE allora
  	player.sendMessage("§cKILL EXP §a+"+exp+"");
  	EXP.set(playerName,"0,"+exp+""); //Quindi setto i dati
  	}
  		try {
  		EXP.save(EXPFile);	
  		} catch (IOException e) {
  		System.out.print("Impossibile salvare.");	
  		}
  	}
  
  /**
   * Same load, merge and save sequence as the other files, for exp.yml, which getLevel and addEXP
   * read and addEXP writes.
   */
  private void EXPConfig() {
      if (EXPFile == null) {
          EXPFile = new File(this.getDataFolder(), "exp.yml");
      }
      try {
          EXP = YamlConfiguration.loadConfiguration(EXPFile);
      } catch (Exception e) {
          e.printStackTrace();
          Logger.getLogger(JavaPlugin.class.getName()).log(Level.SEVERE, "Could not load config to " + EXP);
          onDisable();
      }
      try {
          InputStream defConfigStream = this.getResource("exp.yml");
          if (defConfigStream != null) {
              YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
              EXP.setDefaults(defConfig);
              EXP.options().copyDefaults(true);
          }
      } catch (Exception e) {
          onDisable();
      }
      try {
          EXP.save(EXPFile);
      } catch (IOException ex) {
          Logger.getLogger(JavaPlugin.class.getName()).log(Level.SEVERE, "Could not save config to " + EXP, ex);
      }
  }

}
