package me.zalratix.gladiators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * Runs the plugin on the stand-in server the way a server loads it, with players acting through
 * console lines and the ticks run by hand.
 */
abstract class ServerTestBase {
    @TempDir
    File root;
    Console console;

    File dataFile(String name) {
        return new File(root, "plugins/Gladiators/" + name);
    }

    void writeData(String name, String text) throws IOException {
        dataFile(name).getParentFile().mkdirs();
        Files.writeString(dataFile(name).toPath(), text);
    }

    /** Each pair of strings is a replacement in the shipped config.yml, written before the start. */
    void start(String... edits) throws IOException {
        if (edits.length > 0) {
            String config;
            try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
                config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            for (int i = 0; i < edits.length; i += 2) {
                assertTrue(config.contains(edits[i]), edits[i]);
                config = config.replace(edits[i], edits[i + 1]);
            }
            writeData("config.yml", config);
        }
        console = new Console(root);
        console.server.echo = false;
        console.server.loadPlugin(new File("target/classes"));
    }

    void run(String... lines) {
        for (String line : lines) {
            console.run(line);
        }
    }

    /** Alice and Bob queue and are paired at the queue watcher's first run. */
    void startMatch(String queue) {
        run("join Alice", "join Bob", "Alice /gladiators " + queue, "Bob /gladiators " + queue, "wait 1");
    }

    /** Both pick a kit by its menu slot, and the shortened countdown runs out. */
    void pickKits(int alice, int bob) {
        run("click Alice " + alice, "click Bob " + bob, "wait 6");
    }

    boolean heard(String text) {
        return console.server.output.stream().anyMatch(line -> line.contains(text));
    }

    long count(String line) {
        return console.server.output.stream().filter(line::equals).count();
    }

    List<String> printed(String prefix) {
        return console.server.output.stream().filter(line -> line.startsWith(prefix)).toList();
    }

    /** What "look" prints about the player now. */
    String look(String name) {
        int from = console.server.output.size();
        run("look " + name);
        return String.join("\n", console.server.output.subList(from, console.server.output.size()));
    }

    static UUID id(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @AfterEach
    void noFaults() {
        if (console != null) {
            assertEquals(List.of(), console.server.errors);
        }
    }
}
