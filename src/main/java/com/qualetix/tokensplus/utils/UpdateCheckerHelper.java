/*
 * Looks up the latest published version name of this plugin's resource from the Spiget web API and
 * compares it with the version in plugin.yml. checkForUpdate runs the request on an asynchronous
 * scheduler task so the server thread never waits on the network. The answer is read into one
 * string, parsed as JSON, and the "name" field is stored in latestVersion. If it differs from the
 * local version, two console messages are printed.
 */
package com.qualetix.tokensplus.utils;

import com.qualetix.tokensplus.TokensPlus;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.bukkit.Bukkit;

public class UpdateCheckerHelper {

    private TokensPlus plugin;
    private final int RESOURCE_ID = 90507;
    private final String RESOURCE_URL = "https://www.spigotmc.org/resources/tokensplus." + RESOURCE_ID + "/";
    private final String RESOURCE_API_URL = "https://api.spiget.org/v2/resources/" + RESOURCE_ID + "/versions/latest";
    /**
     * Written only from the asynchronous task in checkForUpdate, so it holds null until the first
     * check completes.
     */
    private String latestVersion;

    public UpdateCheckerHelper(TokensPlus plugin) {
        this.plugin = plugin;
    }

    public void checkForUpdate() {

        // Plugin version is grabbed from plugin.yml at runtime

        // Preparing variables
        String localVersion = plugin.getDescription().getVersion();

        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                HttpsURLConnection httpsConnection = (HttpsURLConnection) new URL(RESOURCE_API_URL).openConnection();
                httpsConnection.setRequestMethod("GET");

                BufferedReader response = new BufferedReader(new InputStreamReader(httpsConnection.getInputStream()));
                String jsonObjectString = convertBufferedReaderToJSONString(response);

                JsonParser parser = new JsonParser();
                JsonObject responseJSON = (JsonObject) parser.parse(jsonObjectString);

                // JsonElement.toString returns the JSON form, quotes included, so they are
                // stripped: "\"1.2.3\"" becomes 1.2.3.
                latestVersion = responseJSON.get("name").toString().replaceAll("\"", "");
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                // On a network or read failure, or a cut-off answer that does not parse, no update
                // message is printed.
                return;
            }

            // Exact string comparison, so any difference, including a local version newer than the
            // published one, prints the outdated message.
            if (localVersion.equals(latestVersion)) {
                return;
            }

            Bukkit.getServer().getConsoleSender().sendMessage(plugin.color(plugin.messageHelper.getPrefixMessage() + " &cPlugin version outdated! Your version: " + localVersion + ", Latest version: " + latestVersion));
            Bukkit.getServer().getConsoleSender().sendMessage(plugin.color(plugin.messageHelper.getPrefixMessage() + " &cA new update is available at: &6" + RESOURCE_URL));
        });
    }

    /**
     * Joins lines without separators; on a read error it returns whatever was read so far, and the
     * reader is closed in every case.
     */
    private String convertBufferedReaderToJSONString(BufferedReader bf) {

        StringBuilder sb = new StringBuilder();
        String line;

        try {
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }
}
