/*
 * Appends timestamped lines to one log file per day under a logs folder in the plugin's data
 * folder. The constructor makes sure the folder exists. Each log call opens the day's file in
 * append mode, writes one line and closes it, so nothing stays open between calls.
 */
package com.qualetix.tokensplus.files;

import com.qualetix.tokensplus.TokensPlus;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.logging.Level;

public class LogsManager {
   private TokensPlus plugin;

   private File logsDirectory;

   public LogsManager(TokensPlus plugin){
       this.plugin = plugin;
       setupLogsDirectory();
   }

   public void setupLogsDirectory(){
       logsDirectory = new File(plugin.getDataFolder(), "logs");
       if(!logsDirectory.exists()){
           logsDirectory.mkdirs();
           plugin.getLogger().log(Level.INFO, "Logs directory created successfully!");
       }
   }

   public void log(String message) {
       try {
           final LocalDate currentDate = LocalDate.now();
           final LocalTime currentTime = LocalTime.now().truncatedTo(ChronoUnit.SECONDS);

           // The file name is the date's ISO form plus .log, so a new file starts when the date
           // changes.
           File logsFile = new File(plugin.getDataFolder() + "/logs/", currentDate + ".log");
           if (!logsFile.exists()) {
               logsFile.createNewFile();
           }
           final FileWriter fw = new FileWriter(logsFile, true);
           final PrintWriter pw = new PrintWriter(fw);
           pw.println("[" + currentTime + "] [TokensPlus]: " + message);
           pw.flush();
           pw.close();
       } catch (IOException e ){
           e.printStackTrace();
       }
   }
}
