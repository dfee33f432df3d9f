/*
 * Runs the plug-in with MySQL storage against a local database. It checks that balances go to the
 * tokens table instead of tokens.yml, that pool connections carry useSSL false, and that stopping
 * the server closes the pool.
 */
package com.qualetix.tokensplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import com.mysql.cj.conf.PropertyKey;
import com.mysql.cj.jdbc.JdbcConnection;

import org.junit.jupiter.api.Test;

/** Needs the MariaDB that .ci/run and the README set up: database, user and password tokensplus. */
class MySQLStorageTest extends StandInServerTest {

    private static Connection database() throws Exception {
        return DriverManager.getConnection("jdbc:mysql://localhost:3306/tokensplus?useSSL=false", "tokensplus", "tokensplus");
    }

    @Test
    void balancesLiveInTheTokensTable() throws Exception {
        try (Connection connection = database()) {
            // The table is dropped so each run starts without it and the plug-in has to create it.
            connection.createStatement().executeUpdate("DROP TABLE IF EXISTS tokens");
        }
        // The indented "enabled: false" in config.yml is switched on. After that the file store
        // stays unset and no tokens.yml is written.
        start("config.yml", "    enabled: false", "    enabled: true");
        assertNull(plugin().tokens);
        assertFalse(dataFile("tokens.yml").exists());
        String top = run("join Steve", "join Alex", "token add Steve 30", "token remove Steve 5", "as Steve token give Alex 10",
                "token balancetop");
        // Steve has 30 - 5 - 10 = 15 and Alex received 10.
        assertPrinted(top, "1. Steve: 15\n2. Alex: 10\n");

        List<Integer> rows = new ArrayList<>();
        try (Connection connection = database();
                ResultSet result = connection.createStatement().executeQuery("SELECT TOKENS FROM tokens ORDER BY TOKENS DESC")) {
            while (result.next()) {
                rows.add(result.getInt(1));
            }
        }
        assertEquals(List.of(15, 10), rows);

        try (Connection connection = plugin().hikari.getConnection()) {
            // Reads useSSL from the driver's property set on a pooled connection to confirm it is
            // false.
            assertFalse(connection.unwrap(JdbcConnection.class).getPropertySet().getBooleanProperty(PropertyKey.useSSL).getValue());
        }
        TokensPlus plugin = plugin();
        server.stop();
        // Clearing server keeps the after-each stop from stopping it a second time.
        server = null;
        assertTrue(plugin.hikari.isClosed());
    }
}
