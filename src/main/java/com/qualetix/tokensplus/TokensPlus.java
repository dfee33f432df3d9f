/*
 * Bootstraps the plugin: on enable it reads config.yml and either opens a MySQL connection pool
 * or, when MySQL is disabled, creates the file-based token manager, so one of hikari and tokens is
 * set after startup. It then builds the file managers and helpers, registers the /token command,
 * its tab completer and six event listeners, and hooks PlaceholderAPI when it is present. Other
 * classes reach this shared state through the public fields. reloadConfigurations re-reads the
 * files without changing the storage mode.
 */
package com.qualetix.tokensplus;

import com.qualetix.tokensplus.commands.CommandTabCompleter;
import com.qualetix.tokensplus.commands.CommandToken;
import com.qualetix.tokensplus.events.PlayerBreaksBlock;
import com.qualetix.tokensplus.events.PlayerClicksShopInventory;
import com.qualetix.tokensplus.events.PlayerDies;
import com.qualetix.tokensplus.events.PlayerJoins;
import com.qualetix.tokensplus.events.PlayerKillsEntity;
import com.qualetix.tokensplus.events.PlayerRedeemsWithdrawnTokens;
import com.qualetix.tokensplus.files.DropsManager;
import com.qualetix.tokensplus.files.LogsManager;
import com.qualetix.tokensplus.files.MessagesManager;
import com.qualetix.tokensplus.files.ShopsManager;
import com.qualetix.tokensplus.files.TokensManager;
import com.qualetix.tokensplus.placeholders.PlaceholderTokensPlus;
import com.qualetix.tokensplus.sql.MySQLHelper;
import com.qualetix.tokensplus.utils.MessageHelper;
import com.qualetix.tokensplus.utils.PermissionHelper;
import com.qualetix.tokensplus.utils.ShopHelper;
import com.qualetix.tokensplus.utils.TokenHelper;
import com.qualetix.tokensplus.utils.UpdateCheckerHelper;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.SQLException;
import java.util.logging.Level;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public final class TokensPlus extends JavaPlugin {
    public MySQLHelper sqlHelper;
    /**
     * Null unless MySQL is enabled at startup; command code tests it for non-null to choose the
     * SQL path over the YAML file.
     */
    public HikariDataSource hikari;
    public DropsManager drops;
    public MessagesManager messages;
    /**
     * Created only when MySQL is disabled, so it stays null in MySQL mode and must be
     * null-checked, as reloadConfigurations does.
     */
    public TokensManager tokens;
    public ShopsManager shops;
    /**
     * Null when config.enableLogging is false, so callers check it before logging.
     */
    public LogsManager logs;
    public MessageHelper messageHelper;
    public TokenHelper tokenHelper;
    public ShopHelper shopHelper;
    public PermissionHelper permissionHelper;
    public UpdateCheckerHelper updateCheckerHelper;
    public Metrics metrics;

    @Override
    public void onEnable() {
        // Plugin startup logic
        saveDefaultConfig();

        if(getConfig().getBoolean("config.MySQL.enabled")) {
            String host = getConfig().getString("config.MySQL.host");
            String port = getConfig().getString("config.MySQL.port");
            String database = getConfig().getString("config.MySQL.database");
            String username = getConfig().getString("config.MySQL.username");
            String password = getConfig().getString("config.MySQL.password");
            boolean useSSL = getConfig().getBoolean("config.MySQL.useSSL");

            HikariConfig config = new HikariConfig();
            String jdbcUrl = "jdbc:mysql://" + host + ":" + port + "/" + database;
            config.setJdbcUrl(jdbcUrl);
            config.setUsername(username);
            config.setPassword(password);
            config.addDataSourceProperty("cachePrepStmts", "true");
            config.addDataSourceProperty("prepStmtCacheSize", "250");
            config.addDataSourceProperty("prepStmtCacheSqlLimit", "2048");
            // The boolean reaches the driver as the string true or false.
            config.addDataSourceProperty("useSSL", String.valueOf(useSSL));

            hikari = new HikariDataSource(config);

            sqlHelper = new MySQLHelper(this);

            // The HikariDataSource constructor either returns a pool or throws, so this is reached
            // with a pool. A table-creation SQLException is printed instead of the success line.
            if (hikari != null) {
                try {
                    sqlHelper.createTokensTable();
                    getLogger().log(Level.INFO, "Database connection established successfully!");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        drops = new DropsManager(this);
        messages = new MessagesManager(this);
        shops = new ShopsManager(this);

        if(getConfig().getBoolean("config.enableLogging")) {
            logs = new LogsManager(this);
        }

        // Reads the same flag as the MySQL block, so the file-based manager is built only when no
        // pool was opened.
        if(!getConfig().getBoolean("config.MySQL.enabled")) {
            tokens = new TokensManager(this);
        }

        messageHelper = new MessageHelper(this);

        tokenHelper = new TokenHelper(this);

        shopHelper = new ShopHelper(this);
        // Run here and again in reloadConfigurations, after the shop file has been reloaded.
        shopHelper.populateShopNameTitleMaps();

        permissionHelper = new PermissionHelper(this);

        if(getConfig().getBoolean("config.checkForUpdates")) {
            updateCheckerHelper = new UpdateCheckerHelper(this);

            // Check for updates
            updateCheckerHelper.checkForUpdate();
        }

        // getCommand returns null unless token is declared in plugin.yml, so both of these calls
        // depend on that entry.
        getCommand("token").setExecutor(new CommandToken(this));
        getCommand("token").setTabCompleter(new CommandTabCompleter(this));

        Bukkit.getPluginManager().registerEvents(new PlayerJoins(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerClicksShopInventory(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerRedeemsWithdrawnTokens(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerKillsEntity(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerBreaksBlock(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerDies(this), this);

        // The placeholder expansion is registered only when PlaceholderAPI is already enabled.
        if(getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            new PlaceholderTokensPlus(this).register();
        }

        metrics = new Metrics(this, 10936);
        getLogger().log(Level.INFO, "Starting Metrics. You can opt-out using the global bStats config.");
    }

    @Override
    public void onDisable() {
        // Plugin shutdown logic
        if (hikari != null) {
            // Runs only in MySQL mode; closing the pool releases its connections.
            hikari.close();
            getLogger().log(Level.INFO, "Database connection closed successfully!");
        }
    }

    /**
     * Re-reads config.yml and the drops, messages and shops files, then rebuilds the shop maps;
     * the tokens file is reloaded only in YAML mode. The pool is neither opened nor closed here,
     * and logs and the update checker are not recreated, so turning MySQL or logging on or off
     * takes effect only at the next enable.
     */
    public void reloadConfigurations() {
        // Reload the main configuration file
        reloadConfig();

        // Reload other configuration files from its respective manager classes
        drops.reloadConfig();
        messages.reloadConfig();
        shops.reloadConfig();

        // Populate the shop name title maps
        shopHelper.populateShopNameTitleMaps();

        // Check for storage type
        if(tokens != null) {
            tokens.reloadConfig();
        }
    }

    /**
     * Turns ampersand colour codes into section-sign codes, so &aHello shows Hello in green; an &
     * followed by a character that is not a valid code is left as is.
     */
    public String color(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
