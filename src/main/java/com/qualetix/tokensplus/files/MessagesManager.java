/*
 * Loads messages.yml from the plugin's data folder and exposes it as a FileConfiguration.
 * Construction copies the jar's bundled messages.yml to disk if it is missing. The first getConfig
 * call parses the disk file via reloadConfig and layers the bundled copy under it as defaults, and
 * saveConfig writes the configuration back once it has been loaded.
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

public class MessagesManager {
    private TokensPlus plugin;

    private FileConfiguration messagesConfig = null;
    private File messagesFile = null;

    public MessagesManager(TokensPlus plugin){
        this.plugin = plugin;
        saveDefaultConfig();
    }

    /**
     * Calling this again replaces the cached configuration with a fresh parse, so in-memory
     * changes not yet saved are dropped.
     */
    public void reloadConfig(){
        if(messagesFile == null){
            messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        }
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
        final InputStream fileStream = plugin.getResource("messages.yml");
        if(fileStream != null){
            final YamlConfiguration defaultMessagesConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(fileStream));
            messagesConfig.setDefaults(defaultMessagesConfig);
        }
    }

    public FileConfiguration getConfig(){
        if(messagesConfig == null){
            reloadConfig();
        }
        return messagesConfig;
    }

    public void saveConfig(){
        if(messagesConfig == null || messagesFile == null){
            return;
        }
        try{
            getConfig().save(messagesFile);
        } catch (IOException e){
            plugin.getLogger().log(Level.SEVERE, "Unable to save config to " + messagesFile, e);
        }
    }

    public void saveDefaultConfig(){
        if(messagesFile == null){
            messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        }
        if(!messagesFile.exists()){
            // The false flag leaves an existing file untouched; the exists check above already
            // skips that case.
            plugin.saveResource("messages.yml", false);
        }
    }
}
