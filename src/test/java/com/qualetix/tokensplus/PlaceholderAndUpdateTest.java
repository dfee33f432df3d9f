/*
 * Checks the balance and shop placeholders of the plug-in's PlaceholderAPI expansion, and the
 * start-up update check against Spiget, whose reported latest version the test sets.
 */
package com.qualetix.tokensplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import standin.Spiget;

class PlaceholderAndUpdateTest extends StandInServerTest {

    @Test
    void placeholdersShowTheBalanceAndTheFirstShopItem() throws Exception {
        run("join Steve", "token set Steve 1234567");
        // 1234567 is shown plain, with commas, and as 1.23M. The shop's first item name keeps its
        // colour code, and an unknown parameter is left as written.
        assertEquals("1234567 1,234,567 1.23M &bToken Sword %tokensplus_nope%\n", run("papi Steve %tokensplus_tokens% "
                + "%tokensplus_tokens_commas% %tokensplus_tokens_formatted% %tokensplus_firstitemname% %tokensplus_nope%"));
    }

    @Test
    void formattedBalancesBelowAThousandAndInThousands() throws Exception {
        run("join Steve", "token set Steve 999");
        assertEquals("999\n", run("papi Steve %tokensplus_tokens_formatted%"));
        run("token set Steve 1234");
        // 999 is unchanged and 1234 becomes 1.23K.
        assertEquals("1.23K\n", run("papi Steve %tokensplus_tokens_formatted%"));
    }

    @Test
    void consoleIsWarnedOnlyWhenSpigetHasAnotherVersion() throws Exception {
        Spiget.start("2.0.0");
        try {
            start();
        } finally {
            // Restored in finally so later starts see 1.0.0 even if this start fails.
            Spiget.start("1.0.0");
        }
        assertPrinted(printed(), "[TokensPlus] Plugin version outdated! Your version: 1.0.0, Latest version: 2.0.0",
                "[TokensPlus] A new update is available at: https://www.spigotmc.org/resources/tokensplus.90507/");
        server.stop();
        start();
        assertPrinted(printed(), "[INFO] [TokensPlus] Starting Metrics.");
        // After a restart with a matching version, there is no outdated warning.
        assertFalse(printed().contains("outdated"), printed());
    }
}
