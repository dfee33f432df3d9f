// Stand-in for the Bukkit API's org.bukkit.configuration.file.FileConfiguration (with
// MemoryConfiguration's defaults): a configuration read from and saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection implements Configuration {

    @Override
    public void addDefault(String path, Object value) {
        if (defaults == null) {
            // Bukkit makes a MemoryConfiguration here; a YamlConfiguration lets this stub's
            // saveToString copy these defaults.
            defaults = new YamlConfiguration();
        }
        defaults.set(path, value);
    }

    @Override
    public void setDefaults(Configuration defaults) {
        this.defaults = defaults;
    }

    public abstract String saveToString();

    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        parent.mkdirs();
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }
}
