// Stand-in for the Minecraft server and its org.bukkit.Server, written for SpHxGames (not Bukkit's code).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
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
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.kitteh.tag.TagAPI;

/**
 * Loads plugins/*.jar, creates the flat world "world", then runs 20 ticks a second: the due tasks, then the
 * console lines (the verbs of the README). Nothing here calls System.exit: tests run it in-process with tick() and console().
 */
public class Server {
    private static final Logger LOG = Logger.getLogger("Minecraft");
    public final File folder;
    public final PrintStream out;
    private final int maxPlayers;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    public final Map<String, PluginCommand> commands = new HashMap<>();
    /** Ops and permission nodes, by player name. */
    public final Set<String> ops = new HashSet<>();
    public final Map<String, Set<String>> permissions = new HashMap<>();
    private final List<Player> players = new ArrayList<>();
    private World world;
    private boolean running = true;
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            out.println(message);
        }

        @Override
        public boolean hasPermission(String node) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    public Server(File folder, int maxPlayers, boolean tagapi, PrintStream out) {
        this.folder = folder;
        this.maxPlayers = maxPlayers;
        this.out = out;
        Bukkit.setServer(this);
        LOG.setUseParentHandlers(false);
        Arrays.stream(LOG.getHandlers()).forEach(LOG::removeHandler);
        LOG.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        if (tagapi) {
            pluginManager.plugins.add(new TagAPI());
        }
        // Plug-ins are loaded, enabled and disabled in the order listFiles gives, after TagAPI, an
        // order File does not fix; Bukkit sorts them by their depend and softdepend entries.
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                pluginManager.plugins.add(JavaPlugin.load(this, jar));
            } catch (Exception e) {
                LOG.log(Level.SEVERE, "Could not load " + jar, e);
            }
        }
        pluginManager.plugins.forEach(Plugin::onLoad);
        world = new World("world");
        for (Plugin plugin : pluginManager.plugins) {
            try {
                plugin.onEnable();
            } catch (Throwable e) {
                LOG.log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
            }
        }
    }

    /** java -jar bukkit-standin.jar [--max-players N] [--tagapi], in the server folder. */
    public static void main(String[] args) throws Exception {
        List<String> options = Arrays.asList(args);
        int max = options.contains("--max-players") ? Integer.parseInt(options.get(options.indexOf("--max-players") + 1)) : 20;
        Server server = new Server(new File("."), max, options.contains("--tagapi"),
                new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                LOG.log(Level.WARNING, "Console closed", e);
            }
        });
        reader.setDaemon(true);
        reader.start();
        while (server.running) {
            long next = System.currentTimeMillis() + 50;
            server.tick();
            for (String line = lines.poll(); line != null && server.running; line = lines.poll()) {
                server.console(line);
            }
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
    }

    public void tick() {
        scheduler.tick();
    }

    /** One console line: a verb of the stand-in, or else a command typed at the server console. */
    public void console(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "" -> { }
                case "join" -> join(w[1]);
                case "quit" -> quit(player(w[1]));
                case "op" -> ops.add(w[1]);
                case "perm" -> permissions.computeIfAbsent(w[1], name -> new HashSet<>()).add(w[2]);
                case "as" -> dispatchCommand(player(w[1]), line.trim().split("\\s+", 3)[2].replaceFirst("^/", ""));
                case "kill" -> kill(player(w[1]), w.length > 2 ? player(w[2]) : null);
                case "hit" -> hit(player(w[1]), w.length > 2 ? player(w[2]) : null);
                case "move" -> {
                    Player p = player(w[1]);
                    Location from = p.getLocation();
                    p.teleport(new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
                    if (call(new PlayerMoveEvent(p)).isCancelled()) {
                        p.teleport(from);
                    }
                }
                case "break" -> {
                    Player p = player(w[1]);
                    BlockBreakEvent event = call(new BlockBreakEvent(block(w, 2), p));
                    if (!event.isCancelled()) {
                        event.getBlock().setType(Material.AIR);
                    }
                }
                case "setblock" -> block(w, 1).setType(Material.valueOf(w[4].toUpperCase()));
                case "use" -> call(new PlayerInteractEvent(player(w[1]), Action.RIGHT_CLICK_AIR));
                case "drop" -> {
                    Player p = player(w[1]);
                    if (!call(new PlayerDropItemEvent(p)).isCancelled()) {
                        p.getInventory().setItemInHand(null);
                    }
                }
                case "pickup" -> {
                    Player p = player(w[1]);
                    if (!call(new PlayerPickupItemEvent(p)).isCancelled()) {
                        p.getInventory().addItem(new ItemStack(1));
                    }
                }
                case "hunger" -> {
                    Player p = player(w[1]);
                    // The FoodLevelChangeEvent is built here with no player or new level, unlike
                    // Bukkit's, which carries both, and each hunger line lowers food by exactly
                    // one.
                    if (!call(new FoodLevelChangeEvent()).isCancelled()) {
                        p.food--;
                    }
                }
                case "touch" -> call(new PlayerInteractEntityEvent(player(w[1])));
                case "ping" -> out.println(call(new ServerListPingEvent("A Minecraft Server")).getMotd());
                case "show" -> show(player(w[1]));
                case "block" -> out.println(block(w, 1).getType());
                case "stop" -> shutdown();
                default -> dispatchCommand(console, line.trim());
            }
        } catch (RuntimeException e) {
            out.println("Error: " + e);
        }
    }

    private Player player(String name) {
        for (Player player : players) {
            if (player.getName().equals(name)) {
                return player;
            }
        }
        throw new IllegalArgumentException("no player " + name + " online");
    }

    private org.bukkit.block.Block block(String[] w, int at) {
        return world.getBlockAt(Integer.parseInt(w[at]), Integer.parseInt(w[at + 1]), Integer.parseInt(w[at + 2]));
    }

    /** Hands an event to the listeners; a cancelled one is printed, and changes nothing. */
    private <T extends Event> T call(T event) {
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            out.println(event.getClass().getSimpleName() + " cancelled");
        }
        return event;
    }

    private void join(String name) {
        boolean full = players.size() >= maxPlayers;
        Player player = new Player(name, world.getSpawnLocation());
        PlayerLoginEvent login = call(new PlayerLoginEvent(player, full ? PlayerLoginEvent.Result.KICK_FULL : PlayerLoginEvent.Result.ALLOWED,
                full ? "The server is full!" : ""));
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            out.println(name + " refused: " + login.getKickMessage());
            return;
        }
        players.add(player);
        call(new PlayerJoinEvent(player));
        if (pluginManager.getPlugin("TagAPI") != null) {
            TagAPI.refreshPlayer(player);
            TagAPI.showTags(player);
        }
    }

    private void quit(Player player) {
        call(new PlayerQuitEvent(player));
        players.remove(player);
    }

    public void kick(Player player, String reason) {
        if (players.contains(player) && !call(new PlayerKickEvent(player)).isCancelled()) {
            out.println(player.getName() + " kicked: " + reason);
            quit(player);
        }
    }

    /** The player dies, killed by the killer (or null), drops what he holds and, still online, respawns at the spawn. */
    private void kill(Player player, Player killer) {
        // Bukkit respawns a player only when his client asks for it after the death screen; here
        // the respawn, with health and food reset to 20, follows at once for a player still
        // online.
        player.killer = killer;
        player.health = 0;
        List<ItemStack> drops = player.getInventory().takeAll();
        call(new PlayerDeathEvent(player, drops));
        if (!drops.isEmpty()) {
            out.println(player.getName() + " dropped " + drops);
        }
        if (players.contains(player)) {
            player.health = 20;
            player.food = 20;
            player.teleport(world.getSpawnLocation());
            call(new PlayerRespawnEvent(player));
        }
    }

    private void hit(Player player, Player attacker) {
        // Both events are built here with no player, cause or damage, unlike Bukkit's, which carry
        // them, and a hit always takes 2 health: 20 health falls to 0 on the tenth hit, which then
        // runs kill.
        if (!call(attacker == null ? new EntityDamageEvent() : new EntityDamageByEntityEvent()).isCancelled()) {
            player.health = Math.max(0, player.health - 2);
            if (player.health == 0) {
                kill(player, attacker);
            }
        }
    }

    private void show(Player p) {
        List<String> hiddenFrom = new ArrayList<>();
        for (Player other : players) {
            if (!other.canSee(p)) {
                hiddenFrom.add(other.getName());
            }
        }
        out.println(p.getName() + " at " + p.getLocation() + ", health " + p.health + ", food " + p.food + ", " + p.gameMode
                + ", display name " + p.getDisplayName() + ", tags " + p.tags);
        out.println("in hand " + p.getItemInHand() + ", inventory " + p.getInventory());
        out.println("effects " + p.effects.values() + ", hidden from " + hiddenFrom);
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    public Player[] getOnlinePlayers() {
        return players.toArray(new Player[0]);
    }

    /**
     * Bukkit looks worlds up by name ignoring case; this stub needs an exact match, so "World"
     * gives null.
     */
    public World getWorld(String name) {
        return world != null && world.getName().equals(name) ? world : null;
    }

    /**
     * Bukkit refuses to unload a world with players in it and fires a WorldUnloadEvent; this stub
     * checks only the name, and afterwards getWorld gives null and verbs that use the world, such
     * as join or block, fail with an error line.
     */
    public boolean unloadWorld(String name, boolean save) {
        if (getWorld(name) == null) {
            return false;
        }
        world = null;
        return true;
    }

    /** Each player still gets it; it is printed once. */
    public void broadcastMessage(String message) {
        // Bukkit's broadcastMessage returns the number of players reached; this one returns
        // nothing.
        out.println("[Broadcast] " + message);
    }

    /** Disables the plug-ins and ends the loop. */
    public void shutdown() {
        if (running) {
            running = false;
            // Bukkit disables plug-ins in the reverse of their load order; this loop goes in load
            // order, so a plug-in is disabled before those loaded after it.
            for (Plugin plugin : pluginManager.plugins) {
                try {
                    plugin.onDisable();
                } catch (Throwable e) {
                    LOG.log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
                }
            }
            scheduler.cancelAllTasks();
        }
    }
}
