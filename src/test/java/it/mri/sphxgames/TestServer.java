package it.mri.sphxgames;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Server;

/** The stand-in server run in-process, in a new folder under target/, with the plug-in's jar in its plugins/. */
class TestServer {
    final File folder;
    final Server server;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    /**
     * Length of the output already returned by printed(), so each call gives only the new text.
     */
    private int read;

    /** config: lines under MAIN: of config.yml, such as "MIN_PLAYER: 2". */
    TestServer(int maxPlayers, boolean tagapi, String... config) throws IOException {
        this(folder(config), maxPlayers, tagapi);
    }

    private TestServer(File folder, int maxPlayers, boolean tagapi) {
        this.folder = folder;
        server = new Server(folder, maxPlayers, tagapi, new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    private static File folder(String... config) throws IOException {
        // A fresh folder in the working directory for each server, so no files pass between tests.
        File folder = Files.createTempDirectory(new File("").getAbsoluteFile().toPath(), "server").toFile();
        File data = new File(folder, "plugins/SpHxGames");
        data.mkdirs();
        // "MIN_PLAYER: 2" becomes "MAIN:\n  MIN_PLAYER: 2\n". With no lines, only "MAIN:" is
        // written.
        Files.writeString(new File(data, "config.yml").toPath(), "MAIN:\n" + Stream.of(config).map(l -> "  " + l + "\n").collect(Collectors.joining()));
        // The compiled plug-in in classes/ is packed into the jar that the server loads from
        // plugins/.
        Path classes = new File("classes").toPath();
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(folder, "plugins/SpHxGames.jar")));
                Stream<Path> files = Files.walk(classes)) {
            for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Jar entry names take '/' whatever the system separator is.
                jar.putNextEntry(new JarEntry(classes.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, jar);
            }
        }
        return folder;
    }

    /** The server stopped, then started again in the same folder. */
    TestServer restart() {
        // The old server shuts down first. The new one keeps the folder and its yml files, but
        // always has 20 places and no TagAPI.
        server.shutdown();
        return new TestServer(folder, 20, false);
    }

    TestServer(String... config) throws IOException {
        this(20, false, config);
    }

    /** Types the console lines, and returns what was printed since the last call. */
    String run(String... lines) {
        for (String line : lines) {
            server.console(line);
        }
        return printed();
    }

    /** Runs the ticks, and returns what was printed since the last call. */
    String ticks(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
        return printed();
    }

    String printed() {
        // Decodes the whole buffer each time and cuts it at read.
        String all = output.toString(StandardCharsets.UTF_8);
        String since = all.substring(read);
        read = all.length();
        return since;
    }

    String file(String name) throws IOException {
        return Files.readString(new File(folder, "plugins/SpHxGames/" + name).toPath());
    }

    /** Three players in a started game, past the invincibility (INV_TIMER 0) and the kits. */
    static TestServer game(String... config) throws IOException {
        // INV_TIMER 0 goes ahead of the caller's lines.
        TestServer s = new TestServer(Stream.concat(Stream.of("INV_TIMER: 0"), Stream.of(config)).toArray(String[]::new));
        s.run("join Alice", "join Bob", "join Carl", "start");
        s.ticks(45);
        return s;
    }
}
