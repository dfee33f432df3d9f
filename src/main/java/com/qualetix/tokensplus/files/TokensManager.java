/*
 * Manages tokens.yml in the plugin's data folder as a FileConfiguration. Creating the manager
 * copies the bundled tokens.yml out of the jar if no disk copy exists. getConfig parses the disk
 * file lazily through reloadConfig and sets the bundled file as its defaults, so keys missing on
 * disk fall back to the jar's values; saveConfig persists changes once loaded.
 */
package com.qualetix.tokensplus.files;

import com.qualetix.tokensplus.TokensPlus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class TokensManager {
    private TokensPlus plugin;

    private FileConfiguration tokensConfig = null;
    private File tokensFile = null;

    public TokensManager(TokensPlus plugin){
        this.plugin = plugin;
        saveDefaultConfig();
    }

    public void reloadConfig(){
        if(tokensFile == null){
            tokensFile = new File(plugin.getDataFolder(), "tokens.yml");
        }
        // Replaces any earlier configuration object, so callers still holding the old one keep
        // reading its stale values.
        tokensConfig = YamlConfiguration.loadConfiguration(tokensFile);
        final InputStream fileStream = plugin.getResource("tokens.yml");
        if(fileStream != null){
            final YamlConfiguration defaultTokensConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(fileStream));
            tokensConfig.setDefaults(defaultTokensConfig);
        }
    }

    public FileConfiguration getConfig(){
        if(tokensConfig == null){
            reloadConfig();
        }
        return tokensConfig;
    }

    public void saveConfig(){
        // Nothing has been loaded yet, so there are no changes to write.
        if(tokensConfig == null || tokensFile == null){
            return;
        }
        try{
            getConfig().save(tokensFile);
        } catch (IOException e){
            plugin.getLogger().log(Level.SEVERE, "Unable to save config to " + tokensFile, e);
        }
    }

    public void saveDefaultConfig(){
        if(tokensFile == null){
            tokensFile = new File(plugin.getDataFolder(), "tokens.yml");
        }
        if(!tokensFile.exists()){
            plugin.saveResource("tokens.yml", false);
        }
    }
}
