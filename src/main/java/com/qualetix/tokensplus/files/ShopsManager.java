/*
 * Provides shops.yml from the plugin's data folder as a FileConfiguration. The constructor copies
 * the jar's bundled shops.yml when the disk copy is missing. getConfig parses the disk file on
 * first use through reloadConfig, and saveConfig writes the loaded configuration back to the same
 * file.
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

public class ShopsManager {

    private TokensPlus plugin;

    /**
     * Stays null until the first reloadConfig, which is what triggers lazy loading and what lets
     * saveConfig skip a write before any load.
     */
    private FileConfiguration shopsConfig = null;
    private File shopsFile = null;

    public ShopsManager(TokensPlus plugin){
        this.plugin = plugin;
        saveDefaultConfig();
    }

    public void reloadConfig(){
        // The path is resolved here as well as in saveDefaultConfig, so either method can run
        // first.
        if(shopsFile == null){
            shopsFile = new File(plugin.getDataFolder(), "shops.yml");
        }
        shopsConfig = YamlConfiguration.loadConfiguration(shopsFile);
        InputStream fileStream = plugin.getResource("shops.yml");
        if(fileStream != null){
            YamlConfiguration.loadConfiguration(new InputStreamReader(fileStream));
        }
    }

    public FileConfiguration getConfig(){
        if(shopsConfig == null){
            reloadConfig();
        }
        return shopsConfig;
    }

    public void saveConfig(){
        if(shopsConfig == null || shopsFile == null){
            return;
        }
        try{
            getConfig().save(shopsFile);
        } catch (IOException e){
            plugin.getLogger().log(Level.SEVERE, "Unable to save config to " + shopsFile, e);
        }
    }

    public void saveDefaultConfig(){
        if(shopsFile == null){
            shopsFile = new File(plugin.getDataFolder(), "shops.yml");
        }
        if(!shopsFile.exists()){
            plugin.saveResource("shops.yml", false);
        }
    }
}
