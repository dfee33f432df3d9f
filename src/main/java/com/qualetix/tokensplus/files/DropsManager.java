/*
 * Keeps drops.yml in the plugin's data folder and hands it out as a FileConfiguration. The
 * constructor copies the bundled drops.yml from the plugin jar when no copy exists on disk.
 * getConfig loads the file lazily on its first call through reloadConfig, and saveConfig writes
 * the loaded configuration back.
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

public class DropsManager {
    private TokensPlus plugin;

    /**
     * Null until reloadConfig first runs; getConfig uses that to load on demand.
     */
    private FileConfiguration dropsConfig = null;
    private File dropsFile = null;

    public DropsManager(TokensPlus plugin){
        this.plugin = plugin;
        saveDefaultConfig();
    }

    public void reloadConfig(){
        if(dropsFile == null){
            dropsFile = new File(plugin.getDataFolder(), "drops.yml");
        }
        dropsConfig = YamlConfiguration.loadConfiguration(dropsFile);
        final InputStream fileStream = plugin.getResource("drops.yml");
        if(fileStream != null){
            final YamlConfiguration defaultDropsConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(fileStream));
            // Keys absent from the disk copy then read from the bundled file.
            dropsConfig.setDefaults(defaultDropsConfig);
        }
    }

    public FileConfiguration getConfig(){
        if(dropsConfig == null){
            reloadConfig();
        }
        return dropsConfig;
    }

    public void saveConfig(){
        // Before any load there is nothing to write, so the disk file is left as it is.
        if(dropsConfig == null || dropsFile == null){
            return;
        }
        try{
            getConfig().save(dropsFile);
        } catch (IOException e){
            plugin.getLogger().log(Level.SEVERE, "Unable to save config to " + dropsFile, e);
        }
    }

    public void saveDefaultConfig(){
        if(dropsFile == null){
            dropsFile = new File(plugin.getDataFolder(), "drops.yml");
        }
        if(!dropsFile.exists()){
            plugin.saveResource("drops.yml", false);
        }
    }
}
