/*
 * Follows a game from server start to shutdown: the world reset and config files, the pregame
 * countdown and its restart, the game timer running into the final battle, the /start,
 * /finalbattle and /endgame commands, the login rules, and the end when players quit or the server
 * stops. It also holds has, the assertion the other test classes import.
 */
package it.mri.sphxgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.junit.Test;
import org.kitteh.tag.TagAPI;

/** Start, countdown, game end, /start, /finalbattle, /endgame, login, quit, stop. */
public class GameFlowTest {
    /**
     * Fails at the first missing fragment and shows the whole printed text; fragments may come in
     * any order and may overlap.
     */
    static void has(String printed, String... parts) {
        for (String part : parts) {
            assertTrue("missing \"" + part + "\" in:\n" + printed, printed.contains(part));
        }
    }

    @Test
    public void serverStartDeletesTheOldWorldWritesTheConfigsAndBuildsTheSpawns() throws Exception {
        // An old world folder with a level.dat is made first, so the test can see the server
        // delete it.
        new File("world").mkdirs();
        Files.writeString(new File("world/level.dat").toPath(), "old");
        // Only MAX_KILL is given; the plug-in writes the other keys with their defaults.
        TestServer s = new TestServer("MAX_KILL: 7");
        assertFalse(new File("world").exists());
        has(s.printed(), "[RandomGames] World Deleted!", "Preparing Spawn : 100%", "[Broadcast] §6[RandomGames]§a Il timer è partito!");
        has(s.file("config.yml"), "MAX_KILL: 7", "MAX_LIFE: 3", "GAME_TIMER: 480", "PREGAME_TIMER: 300", "MIN_PLAYER: 3", "EXP_ENABLE: true", "BEACON_EXP: 100");
        for (String name : new String[] {"kit.yml", "beacon.yml", "winners.yml", "exp.yml"}) {
            assertTrue(name, new File(s.folder, "plugins/SpHxGames/" + name).exists());
        }
        // The central platform is obsidian with glowstone 16 blocks out and air above; the
        // platform at -30 -30 has glowstone 7 blocks from its centre.
        assertEquals("OBSIDIAN\nOBSIDIAN\nGLOWSTONE\nAIR\nOBSIDIAN\nGLOWSTONE\nOBSIDIAN\n",
                s.run("block 0 63 0", "block 15 63 0", "block 16 63 0", "block 0 64 0", "block -30 63 -30", "block -37 63 -30", "block 30 63 -30"));
        // The welcome text uses the configured MAX_KILL of 7.
        has(s.run("join Alice"), "chi effettua 7 kill");
        has(s.run("help"), "Use /stats");
    }

    @Test
    public void countdownRestartsWithTooFewPlayersThenStartsTheGame() throws Exception {
        // PREGAME_TIMER 2 gives a two-second countdown; MIN_PLAYER stays at its default of 3, so
        // two players are too few.
        TestServer s = new TestServer("PREGAME_TIMER: 2", "UPDATE_TIMER: 1", "INV_TIMER: 1", "GAME_TIMER: 6000");
        s.run("join Alice", "join Bob");
        // In 160 ticks, 8 seconds, the countdown runs out with 2 of 3 players and starts over.
        has(s.ticks(160), "Il gioco inizierà tra §42 §asecondi!", "tra §41 §asecondo!", "Non è stato raggiunto il numero minimo di giocatori per iniziare (3)",
                "Il timer è partito!");
        s.run("join Carl");
        // With Carl the third player, the next countdown starts the game with one second of
        // invincibility.
        has(s.ticks(150), "§4La partita è Iniziata!", "L'invincibilità verrà rimossa tra §41 §asecondo!");
        // 20 more ticks, one second, remove the invincibility.
        has(s.ticks(20), "§4L'invincibilità è stata rimossa!");
        // Bob now holds a compass and has a kit name in his display name.
        has(s.run("show Bob"), "in hand COMPASS x1", "][§8");
        // The countdown plays a note sound to the players.
        assertTrue(s.server.getOnlinePlayers()[0].lastSound.name().startsWith("NOTE_"));
        has(s.ticks(600), "Tempo restante alla battaglia finale §43000 §asecondi!");
        has(s.ticks(600), "nessun giocatore conduce la partita!");
        // The beacon appears at a random time, so each of up to 40 game minutes of 1200 ticks is
        // scanned for the announcement.
        for (int minute = 0; minute < 40; minute++) {
            String stats = s.ticks(1200);
            int at = stats.indexOf("E' Spawnato un §4Beacon§9 alle coordinate §cX:§a ");
            if (at >= 0) {
                // Colour codes and other non-number characters become spaces, and the last three
                // numbers of the line are x, y and z.
                String[] xyz = stats.substring(at).split("\n")[0].replaceAll("§.|[^-0-9.]", " ").trim().split("\\s+");
                int x = (int) Double.parseDouble(xyz[xyz.length - 3]), y = (int) Double.parseDouble(xyz[xyz.length - 2]);
                int z = (int) Double.parseDouble(xyz[xyz.length - 1]);
                // A diamond block stands at the announced point and the beacon at x-1, y+1, z-1:
                // for 10 70 10 it is at 9 71 9.
                assertEquals("DIAMOND_BLOCK\nBEACON\n", s.run("block " + x + " " + y + " " + z, "block " + (x - 1) + " " + (y + 1) + " " + (z - 1)));
                return;
            }
        }
        throw new AssertionError("no beacon in 40 minutes");
    }

    @Test
    public void gameTimerLeadsToTheFinalBattleAndTheTopKillerWins() throws Exception {
        // Short timers make the game reach the final battle and its end within a thousand ticks.
        TestServer s = TestServer.game("GAME_TIMER: 50", "PREFINALBATTLE_TIMER: 5", "FINALBATTLE_TIMER: 3");
        // Carl's kill of Bob makes him the top killer with 1; the four others join as ops because
        // the game has begun.
        s.run("kill Bob Carl", "op Dave", "join Dave", "op Erin", "join Erin", "op Fred", "join Fred", "op Gina", "join Gina");
        has(s.ticks(600), "alla battaglia finale §425 §asecondi!", "1 minuto alla battaglia Finale!");
        has(s.ticks(200), "Battaglia Finale! Tutti sono teleportati allo spawn!");
        for (String name : new String[] {"Alice", "Bob", "Carl", "Dave", "Erin", "Fred", "Gina"}) {
            // All seven end up at the spawn, at height 65.5 with single-digit x and z.
            assertTrue(s.run("show " + name).matches("(?s)" + name + " at -?\\d\\.0 65\\.5 -?\\d\\.0.*"));
        }
        // Moving to 21, past the spawn border of 20, pushes Alice back to 20.
        has(s.run("move Alice 21 65 0", "show Alice"), "Non puoi uscire dallo spawn durante la battaglia finale!", "Alice at 20.0 65.0 0.0");
        // When the final battle runs out, Carl wins with the most kills and the others are kicked.
        has(s.ticks(200), "Il tempo è scaduto!", "Alice kicked: §4 Il Tempo è scaduto! Vince §aCarl§4 per aver effettuato §a1 §4uccisioni!");
        has(s.file("winners.yml"), "lastwinner: Carl", "Carl: 1");
        // The world is unloaded once the game has ended.
        assertNull(Bukkit.getWorld("world"));
    }

    /** The commands that cancel the plug-in's tasks leave this one alone. */
    static void otherPluginTask(TestServer s) {
        // The task is scheduled for 5 ticks under a TagAPI instance, so it belongs to another
        // plug-in.
        s.server.getScheduler().scheduleSyncDelayedTask(new TagAPI(), () -> Bukkit.broadcastMessage("another plug-in's task"), 5);
    }

    @Test
    public void startNeedsItsPermissionAndWorksOnce() throws Exception {
        TestServer s = new TestServer("MIN_PLAYER: 2");
        s.run("join Alice", "join Bob");
        // Without sphxgames.start only Alice's command line is printed.
        assertEquals("[Alice] /start\n", s.run("as Alice /start"));
        otherPluginTask(s);
        // With two players and MIN_PLAYER 2, /start begins the game at once.
        has(s.run("perm Alice sphxgames.start", "as Alice /start"), "[Alice] §6[SpHxGames] §4Start anticipato!", "La partita è Iniziata!");
        // The other plug-in's task still runs 5 ticks later.
        has(s.ticks(5), "another plug-in's task");
        // A second start is refused.
        has(s.run("start"), "Hai già avviato 1 volta la partita!");
    }

    @Test
    public void finalBattleCommandGoesStraightToTheFinalBattle() throws Exception {
        TestServer s = new TestServer();
        otherPluginTask(s);
        s.run("join Alice", "finalbattle");
        // 200 ticks after /finalbattle a 10-second warning shows, and 200 more start the final
        // battle.
        has(s.ticks(200), "another plug-in's task", "Battaglia Finale tra §410 §asecondi!");
        has(s.ticks(200), "Battaglia Finale! Tutti sono teleportati allo spawn!");
        has(s.run("move Alice 30 64 0"), "Non puoi uscire dallo spawn durante la battaglia finale!");
    }

    @Test
    public void endgameAnswersItsUsageAndEndsTheGame() throws Exception {
        TestServer s = TestServer.game();
        has(s.run("endgame"), "§4 Use! /endgame kill|stop|forcestop");
        // kill is accepted, and within 100 ticks the game ends as a timeout.
        has(s.run("endgame kill"), "Comando Inviato! - kill");
        has(s.ticks(100), "Bob kicked: §4 Il Tempo è scaduto!");
        TestServer t = TestServer.game();
        // forcestop cancels the game and records it as cancelled in place of a last winner.
        has(t.run("endgame forcestop"), "Alice kicked: §4 La Partita è stata annullata.Il server si sta riavviando.");
        has(t.file("winners.yml"), "lastwinner: Partita Annullata");
    }

    @Test
    public void loginWelcomesRefusesOnceStartedAndHidesGameMakers() throws Exception {
        // Two slots, no TagAPI, and a start with two players.
        TestServer s = new TestServer(2, false, "MIN_PLAYER: 2");
        // Alice, as op, becomes GameMaker before Bob joins, and the two fill both slots.
        s.run("join Alice", "op Alice", "as Alice /gm", "join Bob");
        has(s.run("join Carl"), "Carl refused: The server is full!");
        // sphxgames.login.full lets Dave into the full server; he gets the rules and the book, and
        // Alice stays hidden from Bob and Dave.
        String joined = s.run("perm Dave sphxgames.login.full", "join Dave", "show Dave", "show Alice");
        has(joined, "[Dave] Regole di gioco : §710 Minuti , §83 vite a testa", "[Dave] §6Ultimo Vincitore : §aNessuno D:",
                "inventory [WRITTEN_BOOK x1 \"Regole di Gioco & Info\" by SpHxGames, 2 pages]", "Alice at", "hidden from [Bob, Dave]");
        s.run("start");
        // Once started, a player with no bypass is refused.
        has(s.run("join Erin"), "Erin refused: §4 La partita è già iniziata");
        // Fred needs both login.bypass and login.full to join the started, full server.
        has(s.run("perm Fred sphxgames.login.bypass", "perm Fred sphxgames.login.full", "join Fred"), "[Fred] Plugin by");
    }

    @Test
    public void quittingPlayersAreCountedAndTheLastOneWins() throws Exception {
        TestServer s = TestServer.game();
        // Each quit broadcasts how many are left, 2 then 1.
        has(s.run("quit Carl"), "[Broadcast] §42 §cgiocatori rimanenti!");
        has(s.run("quit Bob"), "[Broadcast] §41 §cgiocatori rimanenti!");
        // With one player left, Alice wins within 100 ticks.
        has(s.ticks(100), "Alice kicked: §6 Hai vinto questa partita!");
        has(s.file("winners.yml"), "lastwinner: Alice", "Alice: 1");
    }

    @Test
    public void stopKicksEveryoneAndUnloadsTheWorld() throws Exception {
        TestServer s = new TestServer();
        // stop kicks each player, leaves no one online and unloads the world.
        has(s.run("join Alice", "join Bob", "stop"), "Alice kicked: §6Il server si sta riavviando.", "Bob kicked: §6Il server si sta riavviando.");
        assertEquals(0, s.server.getOnlinePlayers().length);
        assertNull(Bukkit.getWorld("world"));
    }
}
