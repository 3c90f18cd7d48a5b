/*
 * Checks coloured name tags: with TagAPI present, by TestServer's tagapi flag, each player sees
 * the others' names with a colour code; without it, /admin tag only reports that TagAPI is
 * missing. The show dump maps each viewer to the coloured name they see.
 */
package it.mri.sphxgames;

import static it.mri.sphxgames.GameFlowTest.has;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Name tags in a random colour with TagAPI, and /admin tag with and without it. */
public class TagTest {
    @Test
    public void tagsGetAColourWithTagApiAndAdminTagRefreshesThem() throws Exception {
        TestServer s = new TestServer(20, true);
        has(s.printed(), "[RandomGames] TagAPI Detected. feature enabled.");
        s.run("join Alice", "join Bob", "op Alice");
        has(s.run("as Alice /admin tag"), "[Alice] §b Targhetta aggiornata");
        String tags = s.run("show Alice") + s.run("show Bob");
        // The colour may be any code 0-9 or a-f, or l, m, n or o.
        assertTrue(tags, tags.matches("(?s)Alice at .*tags \\{Bob=§[0-9a-flmno]Alice\\}.*Bob at .*tags \\{Alice=§[0-9a-flmno]Bob\\}.*"));
        String newcomer = s.run("join Carl", "show Alice");
        // Carl, who joins later, also sees Alice's name coloured.
        assertTrue(newcomer, newcomer.matches("(?s).*tags \\{Bob=§[0-9a-flmno]Alice, Carl=§[0-9a-flmno]Alice\\}.*"));
        TestServer without = new TestServer();
        has(without.printed(), "[RandomGames] TagAPI Not detected.");
        has(without.run("join Alice", "op Alice", "as Alice /admin tag"), "[Alice] §b Plugin TagAPI non presente");
    }
}
