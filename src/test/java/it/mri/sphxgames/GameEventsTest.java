/*
 * Exercises the game's event handling: protection before the start and while invincible, deaths
 * and lives, kills and the win at MAX_KILL, random kits and kill bonuses, EXP and levels, beacon
 * capture, compass tracking and the map border. Most tests start from TestServer.game, three
 * joined players past invincibility, feed console lines such as kill, hit, move and break, then
 * read the printed events, the player dumps from show and the saved YAML files.
 */
package it.mri.sphxgames;

import static it.mri.sphxgames.GameFlowTest.has;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** MOTD, protections, deaths and lives, kills, kits, EXP, beacons, compass, border; then their rules. */
public class GameEventsTest {
    @Test
    public void motdShowsThePregameGameAndFinalBattleTimers() throws Exception {
        TestServer s = new TestServer("MIN_PLAYER: 1", "INV_TIMER: 0", "GAME_TIMER: 60", "PREFINALBATTLE_TIMER: 10");
        // ping reads the server list MOTD, whose text follows the phase: pregame countdown, time
        // left in the game, then final battle.
        has(s.run("ping"), "§aLa partita inizia tra §6300 §asec!\n");
        s.run("join Alice", "start");
        assertEquals("§aLa partita si conclude tra §630 §asec\n", s.run("ping"));
        // At Minecraft's 20 ticks a second, 820 ticks are 41 seconds, enough to move the game into
        // the final battle.
        s.ticks(820);
        assertEquals("§aBattaglia Finale §690 §asec\n", s.run("ping"));
    }

    @Test
    public void playersAreProtectedBeforeTheStartAndWhileInvincible() throws Exception {
        TestServer s = new TestServer("MIN_PLAYER: 2", "INV_TIMER: 0");
        // Bob gets bypass and blockbreak, so before the start only Alice's actions are cancelled.
        s.run("join Alice", "join Bob", "perm Bob sphxgames.bypass", "perm Bob sphxgames.blockbreak");
        // Every action of Alice is cancelled, so her health, food and inventory stay as on login,
        // with the rules book.
        has(s.run("hit Alice Bob", "hit Alice", "pickup Alice", "hunger Alice", "touch Alice Bob", "use Alice", "break Alice 0 63 0", "drop Alice", "show Alice"),
                "EntityDamageByEntityEvent cancelled", "EntityDamageEvent cancelled", "PlayerPickupItemEvent cancelled", "FoodLevelChangeEvent cancelled",
                "PlayerInteractEntityEvent cancelled", "PlayerInteractEvent cancelled", "BlockBreakEvent cancelled", "PlayerDropItemEvent cancelled",
                "health 20.0, food 20", "inventory [WRITTEN_BOOK");
        assertEquals("OBSIDIAN\n", s.run("block 0 63 0"));
        // Bob's permissions let him use items and break a platform block before the start.
        assertEquals("AIR\n", s.run("use Bob", "break Bob 5 63 0", "block 5 63 0"));
        s.run("start");
        // Right after the start players are still protected, even with INV_TIMER 0.
        has(s.run("hit Alice Bob"), "EntityDamageByEntityEvent cancelled");
        s.ticks(45);
        // After 45 ticks Bob's break of the glowstone at 16 63 0 and his drop are still cancelled,
        // and the block stays.
        has(s.run("break Bob 16 63 0", "drop Bob", "block 16 63 0"), "BlockBreakEvent cancelled", "PlayerDropItemEvent cancelled", "GLOWSTONE");
        // Alice's hit, pickup, hunger, touch and break now all go through.
        assertFalse(s.run("hit Alice Bob", "pickup Alice", "hunger Alice", "touch Alice Bob", "break Alice 1 63 0").contains("cancelled"));
        // Health 18 and food 19 show the hit and the hunger applied; the picked up stone is in her
        // inventory and the broken block is air.
        has(s.run("show Alice", "block 1 63 0"), "health 18.0, food 19", "STONE x1", "AIR");
    }

    @Test
    public void deathsUseLivesGiveNewKitsAndKickAtTheLastLife() throws Exception {
        TestServer s = TestServer.game();
        String died = s.run("kill Bob Alice");
        has(died, "Firework at", "[Bob] Vite utilizzate : §41§f / 3");
        // Lives are counted per player, so Bo, who dies with no killer, also starts at 1 of 3; he
        // joins as op because the game has begun.
        has(s.run("op Bo", "join Bo", "kill Bo"), "[Bo] Vite utilizzate : §41§f / 3");
        // A death drops nothing and uses one life only, never two.
        assertFalse(died, died.contains("dropped") || died.contains("§42§f"));
        s.ticks(40);
        has(s.run("show Bob"), "in hand COMPASS x1");
        String second = s.run("kill Bob Alice");
        has(second, "[Bob] Vite utilizzate : §42§f / 3");
        assertFalse(second.contains("kicked"));
        // The third death uses the last of 3 lives: Bob is kicked, told Alice was his last killer,
        // and everyone is told.
        has(s.run("kill Bob Alice"), "Bob kicked: §9Hai esaurito le tue §83 §9vite!\n Il tuo ultimo killer : §8Alice",
                "[Broadcast] §2Bob§a ha esaurito le sue 3 vite.");
    }

    @Test
    public void killsAreCountedAndTheKillerWinsAtMaxKill() throws Exception {
        TestServer s = TestServer.game("MAX_KILL: 2");
        String kill = s.run("kill Bob Alice");
        has(kill, "[Alice] Numero Uccisioni : §41§f / 2", "[Alice] §cKILL EXP §a+10");
        assertFalse(kill.contains("vince la partita"));
        // Al, an op who joins late, kills Carl and quits; his count is his own 1 of 2 and does not
        // end the game.
        has(s.run("op Al", "join Al", "kill Carl Al", "quit Al"), "[Al] Numero Uccisioni : §41§f / 2");
        // Alice's second kill reaches MAX_KILL 2 and she wins.
        has(s.run("kill Carl Alice"), "[Broadcast] §cAlice§a ha effettuato 2 Uccisioni e vince la partita!!");
        // Within 100 ticks the others are kicked, and winners.yml gives her 1 win as last winner.
        has(s.ticks(100), "Bob kicked: §4Alice ha vinto la partita! Il server si sta riavviando.");
        has(s.file("winners.yml"), "lastwinner: Alice", "Alice: 1");
    }

    @Test
    public void eachBonusIsAHealthPotion() throws Exception {
        // MAX_LIFE and MAX_KILL 99 keep the 20 kills from ending the game or kicking Bob and Carl.
        TestServer s = TestServer.game("MAX_LIFE: 99", "MAX_KILL: 99");
        int bonuses = 0;
        for (int kill = 0; kill < 20; kill++) {
            // Victims alternate between Bob and Carl, and each kill's output is checked for the
            // bonus line.
            bonuses += s.run("kill " + (kill % 2 == 0 ? "Bob" : "Carl") + " Alice").contains("[Alice] §6Bonus Uccisione!") ? 1 : 0;
        }
        // The bonus does not come with every kill, so 20 bonuses out of 20 fail the test.
        assertTrue(bonuses < 20);
        // Each bonus leaves one item printed as 373 x1:8197 in Alice's dump; split with limit -1
        // gives one piece more than there are matches, so 3 bonuses give 4 pieces.
        assertEquals(bonuses, s.run("show Alice").split("373 x1:8197", -1).length - 1);
    }

    /**
     * The expected end of each kit's dump after the first compass, with armour and effects, keyed
     * by the kit name shown in the display name.
     */
    static final Map<String, String> KITS = Map.of(
            "Archer", "261 x1, 262 x128, 268 x1, 297 x2], armour [298 x1, 299 x1, 300 x1, 301 x1]\neffects []",
            "Knight", "267 x1, 297 x2], armour [306 x1, 307 x1, 308 x1, 309 x1]\neffects []",
            "Engineer", "259 x1, 46 x3, 268 x1, 297 x2, 65 x15], armour [302 x1 {PROTECTION_FIRE=2}, 303 x1 {PROTECTION_FIRE=2}, "
                    + "304 x1 {PROTECTION_FIRE=2}, 305 x1 {PROTECTION_FIRE=2}]\neffects []",
            "Chemist", "272 x1, 297 x2, 373 x5:16428, 373 x5:16388, 373 x5:16389, 373 x3:8197], armour [314 x1, 315 x1, 316 x1, 317 x1]\neffects []",
            "Runner", "272 x1, 297 x2], armour [298 x1, 299 x1, 300 x1, 301 x1 {PROTECTION_FALL=4}]\neffects [SPEED 0 for 20000 ticks]",
            "Enderman", "272 x1, 368 x10, 297 x2], armour [298 x1, 299 x1, 300 x1, 317 x1 {PROTECTION_FALL=4}]\neffects []");

    @Test
    public void everyPlayerGetsOneOfTheRandomKits() throws Exception {
        TestServer s = TestServer.game();
        has(s.run("show Alice"), "Alice at 0.0 94.0 0.0");
        for (String name : new String[] {"Alice", "Bob", "Carl"}) {
            String show = s.run("show " + name);
            // The display name holds level 0 and, in the second bracket, the kit name that picks
            // the expected inventory from KITS.
            Matcher kit = Pattern.compile("display name \\[LV:§70§0\\]\\[§8(\\w+)§0\\]§r" + name + "§f").matcher(show);
            assertTrue(show, kit.find());
            // Each player holds a compass and has a second one first in the inventory, followed by
            // the kit.
            has(show, "in hand COMPASS x1, inventory [COMPASS x1, " + KITS.get(kit.group(1)));
        }
    }

    @Test
    public void killsGiveExpAndLevelUpPastAThreshold() throws Exception {
        // KILL_EXP 50 makes the EXP easy to follow, and MAX_LIFE 9 lets Bob die twice without
        // leaving.
        TestServer s = TestServer.game("KILL_EXP: 50", "MAX_LIFE: 9");
        has(s.run("kill Bob Alice"), "[Alice] §cKILL EXP §a+50");
        has(s.file("exp.yml"), "Alice: 0,50");
        String second = s.run("kill Carl Alice");
        // Two kills give 100 of 100 yet no level up: the threshold must be passed, not just met.
        has(second, "[Alice] §9TOTAL §a100§9/§a100");
        assertFalse(second.contains("Level UP"));
        // The third kill, 150 past 100, raises Alice to level 1, which is broadcast to all.
        has(s.run("kill Bob Alice"), "§9TOTAL §a150§9/§a100", "Level UP! §a Nuovo LV : §61", "[Broadcast] §8Alice §9raggiunge il LV :§a1");
        // exp.yml stores level and total EXP as "level,exp": 0,50 after the first kill, 1,150 now.
        has(s.file("exp.yml"), "Alice: 1,150");
        // Alice dies and respawns, and 40 ticks later her new display name carries level 1.
        s.run("kill Alice Bob");
        s.ticks(40);
        has(s.run("show Alice"), "display name [LV:§71§0]");
    }

    @Test
    public void aBrokenBeaconIsCapturedAndResetsTheLives() throws Exception {
        TestServer s = TestServer.game();
        // Alice first loses a life, so the capture has one to give back.
        s.run("kill Alice");
        // Breaking the beacon captures it: a broadcast, lives back to 3, a count of 1, 100 EXP
        // from BEACON_EXP, and the block turns to air.
        has(s.run("setblock 40 64 40 BEACON", "break Alice 40 64 40", "block 40 64 40"), "[Broadcast] §8Alice§7 ha catturato il beacon.",
                "[Alice] Le tue vite disponibili ritornano di nuovo a quota 3", "Beacon totali catturati : §91", "[Alice] §cKILL EXP §a+100", "AIR");
        has(s.run("admin check Alice"), "Vite Utilizzate §80/3");
        has(s.file("beacon.yml"), "Alice: 1");
        has(s.file("exp.yml"), "Alice: 0,100");
    }

    @Test
    public void compassTracksTheNearestPlayerWhoIsNoGameMaker() throws Exception {
        TestServer s = TestServer.game();
        // Bob is 12 blocks from Alice and Carl 40, so Bob is the nearest.
        s.run("move Alice 0 64 0", "move Bob 0 64 -12", "move Carl 40 64 0");
        has(s.run("use Alice"), "[Alice] §b Tracciamento Giocatore: §aBob", "[Alice] §6 Distanza: §a12 §bBlocchi");
        // As GameMaker, Bob is skipped and the compass tracks Carl at 40.
        has(s.run("op Bob", "as Bob /gm", "use Alice"), "Tracciamento Giocatore: §aCarl", "Distanza: §a40 §bBlocchi");
        // Carl at 500 blocks is out of the compass range, so it points to the spawn.
        has(s.run("move Carl 500 64 0", "use Alice"), "[Alice] §7Nessuno giocatore trovato.", "[Alice] §8La bussola punterà allo spawn");
    }

    @Test
    public void playersPastTheBorderArePushedBack() throws Exception {
        TestServer s = TestServer.game();
        // Past the 150 border at 200, Carl is pushed back 5 blocks, to 195.
        has(s.run("move Carl 200 64 0", "show Carl"), "[Carl] §6Hai Raggiunto il bordo della mappa", "Carl at 195.0 64.0 0.0");
    }

    @Test
    public void theBorderHoldsOnEachSideAt150AndAt20InTheFinalBattle() throws Exception {
        TestServer s = TestServer.game();
        // The first round checks the border of 150, the second, after /finalbattle, the spawn
        // border of 20.
        for (int border : new int[] {150, 20}) {
            // Crossing pushes Carl back 5 blocks at the 150 border and 1 block in the final
            // battle.
            int back = border == 150 ? 5 : 1;
            String message = border == 150 ? "Hai Raggiunto il bordo della mappa" : "Non puoi uscire dallo spawn durante la battaglia finale!";
            // Each sign pair moves Carl along +x, -x, +z or -z.
            for (int[] side : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                String at = " 64 ";
                // Standing exactly on the border is allowed.
                assertFalse(s.run("move Carl " + side[0] * border + at + side[1] * border).contains(message));
                // One block past is pushed back: at 150 on +x, 151 ends at 146; at 20, 21 ends at
                // 20.
                has(s.run("move Carl " + side[0] * (border + 1) + at + side[1] * (border + 1), "show Carl"), message,
                        "Carl at " + (double) side[0] * (border + 1 - back) + " 64.0 " + (double) side[1] * (border + 1 - back));
            }
            // 400 ticks after /finalbattle the final battle has begun, so the next round sees the
            // border of 20.
            s.run("finalbattle");
            s.ticks(400);
        }
    }
}
