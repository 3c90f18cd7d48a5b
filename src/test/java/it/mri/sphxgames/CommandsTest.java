/*
 * Drives the plug-in's commands through TestServer's console, as a player with "as <name>", and
 * checks the printed replies, positions and saved files. Each test builds its own server.
 * GameFlowTest.has checks that every expected fragment occurs in what was printed since the
 * previous run or ticks call, so the order of those calls decides which output each assertion
 * sees.
 */
package it.mri.sphxgames;

import static it.mri.sphxgames.GameFlowTest.has;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** /spawn, /respawn, /stats, /admin, /sphxgames, /kit, /help and /gm, with the answers to mistakes. */
public class CommandsTest {
    @Test
    public void spawnTeleportsToThePlatformsOutsideTheGame() throws Exception {
        TestServer s = new TestServer("MIN_PLAYER: 2");
        s.run("join Alice", "join Bob", "op Alice");
        // From the console, which is no player, nothing is printed but the command line itself,
        // with no teleport.
        assertEquals("/spawn\n", s.run("spawn"));
        // Bob is not op and has no sphxgames.spawn yet, so only his command line is printed.
        assertEquals("[Bob] /spawn\n", s.run("as Bob /spawn"));
        // Alice is op, so she passes the check: /spawn 2 puts her on the platform at -30 63 -30,
        // and a bare /spawn puts her at 0 64 0.
        has(s.run("as Alice /spawn 2", "show Alice"), "Alice at -30.0 63.0 -30.0");
        has(s.run("as Alice /spawn", "show Alice"), "Alice at 0.0 64.0 0.0");
        s.run("perm Bob sphxgames.spawn", "start");
        // Once the game has started, the permission alone is not enough to teleport.
        has(s.run("as Bob /spawn 4"), "[Bob] Non puoi teleportarti durante la partita!");
        // Alice, an op, still teleports during the game; the regex leaves the second digit of the
        // height open, so platform 4 is accepted at any y from 60 to 69.
        assertTrue(s.run("as Alice /spawn 4", "show Alice").matches("(?s).*Alice at 30\\.0 6\\d\\.0 -30\\.0,.*"));
    }

    @Test
    public void respawnUsesALifeAndGivesANewKitOutsideTheGame() throws Exception {
        TestServer s = new TestServer();
        s.run("join Bob");
        assertEquals("/respawn\n", s.run("respawn"));
        // Outside the game a respawn costs a life as a death does: it sets off a firework and
        // counts 1 of the 3 lives.
        has(s.run("perm Bob sphxgames.respawn", "as Bob /respawn"), "Firework at", "[Bob] Vite utilizzate : §41§f / 3");
        // The 40 ticks give the new kit time to arrive, seen as the compass in hand.
        s.ticks(40);
        has(s.run("show Bob"), "in hand COMPASS x1");
        // Three players and start begin the game, after which /respawn is refused.
        s.run("join Alice", "join Carl", "start");
        has(s.run("as Bob /respawn"), "[Bob] Non puoi respawnare ora!");
    }

    @Test
    public void statsShowsTheGameTheWinnersBeaconsAndLevels() throws Exception {
        TestServer s = TestServer.game("MAX_KILL: 2");
        // Alice captures a beacon set by hand and kills Bob, so /stats has 1 beacon and 1 of the 2
        // kills to show.
        s.run("perm Alice sphxgames.stats", "setblock 40 64 40 BEACON", "break Alice 40 64 40", "kill Bob Alice");
        has(s.run("as Alice /stats"), "Per ora : §4Alice§a conduce la partita con §41§a kills!", "Giocatori Rimasti : §a3",
                "Vite utilizzate : §40§f / 3", "Uccisioni Effettuate : §41§f / 2", "Tue Vittorie : §a0", "Beacon Catturati : §81", "[Alice] /stats");
        // The second kill reaches MAX_KILL 2 and Alice wins; the 100 ticks let the game end and
        // save the win before the restart.
        s.run("kill Carl Alice");
        s.ticks(100);
        // The restarted server reads the files saved in the same folder, so Bob's /stats shows the
        // pregame timer and Alice as last winner.
        TestServer t = s.restart();
        t.run("join Bob", "perm Bob sphxgames.stats");
        has(t.run("as Bob /stats"), "La partita inizia tra :§6 300", "Vincitore Ultima Partita : §aAlice", "Tue Vittorie : §a0",
                "Beacon Catturati : §80", "Livello : §80", "EXP : §80§6/§8100");
        // Alice's 120 EXP are 100 for the beacon plus 10 for each of her 2 kills, which puts her
        // at level 1 with 300 as the next threshold.
        has(t.run("as Bob /stats Alice"), "Numero Vittorie di §9Alice§8 : §a1", "Beacon Catturati : §91", "Livello : §81", "EXP : §8120§6/§8300");
        has(t.run("as Bob /stats Nobody"), "Nessun Giocatore Trovato");
    }

    @Test
    public void adminChecksAndEditsLivesKillsAndMaximums() throws Exception {
        TestServer s = TestServer.game();
        s.run("kill Bob Alice");
        // Bob is neither op nor permitted, so only his command line is printed.
        assertEquals("[Bob] /admin\n", s.run("as Bob /admin"));
        has(s.run("admin"), "/admin resetlife <name>", "/admin editkill <player> <n>", "/admin check <playername>");
        has(s.run("admin check"), "Use /admin check <playername>");
        // With no MAX_KILL in the config, the maximum shows as 15.
        has(s.run("admin check Alice"), "Riepilogo di §8Alice", "Uccisioni Effettuate §81/15");
        has(s.run("admin editkill Alice 3", "admin check Alice"), "Edit Completato", "Uccisioni Effettuate §83/15");
        has(s.run("admin editkill Alice x"), "Inserisci un Integer");
        // A name must match in full: Ali does not find Alice.
        has(s.run("admin editkill Ali 3"), "Nessun giocatore trovato con questo nome.");
        has(s.run("admin editkill Alice"), "Inserisci il numero di kill");
        has(s.run("admin resetlife Bob", "admin check Bob"), "Le vite di §8Bob §bsono state resettate", "Vite Utilizzate §80/3");
        // Bo is not online yet, so the reset finds no one.
        has(s.run("kill Bob", "admin resetlife Bo"), "Giocatore non trovato o vite già al max");
        // Bo must be op to join a started game; /admin resetlife with no name acts on the sender
        // only, so Bob's 1 used life stays.
        has(s.run("op Bo", "join Bo", "as Bo /admin resetlife", "admin check Bob"), "Le tue vite sono già al massimo", "Vite Utilizzate §81/3");
        // The new maximum of 5 shows at once in Alice's check, next to the 3 kills set by
        // editkill.
        has(s.run("op Alice", "as Alice /admin change maxkill 5", "admin check Alice"), "Max kills for this games are : 5", "§83/5");
        has(s.run("admin change maxlife x"), "Put an Integer Number");
        has(s.run("admin change"), "Use /admin change <maxkill> <n>");
    }

    @Test
    public void sphxgamesKitAndHelpPrintTheirText() throws Exception {
        TestServer s = new TestServer();
        s.run("join Bob", "perm Bob sphxgames.info");
        String info = s.run("as Bob /sphxgames");
        // Without sphxgames.admin.info the page lists only the player commands, such as /stats.
        has(info, "v1.0 by Jordan a.k.a. JDX", "§b/stats <name>");
        assertFalse(info.contains("Gamemaker Commands"));
        has(s.run("perm Bob sphxgames.admin.info", "as Bob /sphxgames"), "§4 Gamemaker Commands", "§4/gm (Get GameMaker Status)");
        has(s.run("kit"), "I kit in queste partite sono casuali");
        // Without sphxgames.help, /help prints only Bob's command line.
        assertEquals("[Bob] /help\n", s.run("as Bob /help"));
        has(s.run("perm Bob sphxgames.help", "as Bob /help"), "[Bob] Use /stats");
    }

    @Test
    public void gameMakerIsHiddenAndEndsTheGameWhenOnePlayerIsLeft() throws Exception {
        TestServer s = TestServer.game();
        s.run("perm Alice sphxgames.gamemaker", "perm Bob sphxgames.gamemaker");
        // Becoming GameMaker switches Alice to creative and hides her from the two others; the
        // second /gm undoes both.
        has(s.run("as Alice /gm", "show Alice"), "Adesso sei GameMaker!", "CREATIVE", "hidden from [Bob, Carl]");
        has(s.run("as Alice /gm", "show Alice"), "Non sei più GameMaker!", "SURVIVAL", "hidden from []");
        // With Alice and Bob both GameMakers only Carl is still playing, yet no one is kicked at
        // once.
        assertFalse(s.run("as Alice /gm", "as Bob /gm").contains("kicked"));
        // Within 100 ticks the game ends with Carl, the only player left, as winner, and
        // winners.yml records him.
        has(s.ticks(100), "Alice kicked: §6 La partita è terminata.", "Carl kicked: §6 Hai vinto questa partita!");
        has(s.file("winners.yml"), "lastwinner: Carl");
    }
}
