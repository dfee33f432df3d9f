package com.qualetix.tokensplus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

import standin.Spiget;
import standin.StandInServer;

/**
 * Runs the plug-in on the stand-in server in a fresh server folder, as its console would, with the
 * Spiget stand-in giving the plug-in's own version as the latest.
 */
abstract class StandInServerTest {
    @TempDir
    File folder;
    StandInServer server;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    @BeforeAll
    static void startSpiget() throws Exception {
        Spiget.start("1.0.0");
    }

    /** Starts the server; edits come in threes: a shipped file, a text in it and its replacement. */
    void start(String... edits) throws Exception {
        for (int i = 0; i < edits.length; i += 3) {
            File file = dataFile(edits[i]);
            String text;
            try (InputStream in = file.exists() ? Files.newInputStream(file.toPath()) : getClass().getClassLoader().getResourceAsStream(edits[i])) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), text.replace(edits[i + 1], edits[i + 2]));
        }
        output.reset();
        server = StandInServer.start(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    /** Runs console lines and returns what they printed. */
    String run(String... lines) throws Exception {
        if (server == null) {
            start();
        }
        output.reset();
        for (String line : lines) {
            server.run(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    /** What the server has printed since it started or since the last run. */
    String printed() {
        return output.toString(StandardCharsets.UTF_8);
    }

    TokensPlus plugin() {
        return (TokensPlus) server.getPlugin("TokensPlus");
    }

    int balance(String name) {
        return plugin().tokenHelper.getTokens(Bukkit.getOfflinePlayer(name).getUniqueId());
    }

    /** Fills the player's 36 storage slots with dirt. */
    void fillInventory(String name) {
        for (int slot = 0; slot < 36; slot++) {
            server.player(name).getInventory().setItem(slot, new ItemStack(Material.DIRT));
        }
    }

    static void assertPrinted(String output, String... expected) {
        for (String text : expected) {
            assertTrue(output.contains(text), () -> "'" + text + "' is missing from:\n" + output);
        }
    }

    File dataFile(String name) {
        return new File(folder, "plugins/TokensPlus/" + name);
    }

    @AfterEach
    void stop() throws Exception {
        if (server != null) {
            server.stop();
        }
    }
}
