/*
 * Checks the plug-in's lifecycle on the test server. Enabling creates the five data files,
 * registers /token and the balance placeholder, and starts metrics, while the database pool and
 * logs stay unset by default. Stopping the server disables the plug-in.
 */
package com.qualetix.tokensplus;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TokensPlusTest extends StandInServerTest {

    @Test
    void enablesWithItsFilesCommandAndListenersAndStopDisables() throws Exception {
        String help = run("token");
        TokensPlus plugin = plugin();
        assertTrue(plugin.isEnabled());
        for (String file : new String[] {"config.yml", "messages.yml", "shops.yml", "drops.yml", "tokens.yml"}) {
            assertTrue(dataFile(file).isFile(), file);
        }
        // The console's help keeps %amount% as written.
        assertTrue(help.startsWith("TokensPlus v1.0.0 - you have %amount% tokens"), help);
        assertTrue(printed().contains("/token reload - reload the files"));
        assertTrue(run("join Steve", "token set Steve 5", "papi Steve %tokensplus_tokens%").endsWith("\n5\n"));
        assertNotNull(plugin.metrics);
        assertNull(plugin.hikari);
        assertNull(plugin.logs);

        server.stop();
        // Clearing server keeps the after-each stop from running a second time.
        server = null;
        assertFalse(plugin.isEnabled());
    }
}
