// Stand-in for the Bukkit API's org.bukkit.configuration.file.YamlConfiguration, on SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public YamlConfigurationOptions options() {
        return options;
    }

    public void load(Reader reader) {
        map.clear();
        Object data = new Yaml().load(reader);
        // A top level that is not a map leaves this empty, where Bukkit throws
        // InvalidConfigurationException; YAML errors surface as SnakeYAML's runtime exceptions.
        if (data instanceof Map) {
            convertMapsToSections((Map<?, ?>) data, this);
        }
    }

    /** With copyDefaults, the defaults' top-level values this configuration lacks are written too. */
    @Override
    public String saveToString() {
        Map<String, Object> values = toMap();
        if (options.copyDefaults() && defaults instanceof YamlConfiguration) {
            ((YamlConfiguration) defaults).toMap().forEach(values::putIfAbsent);
        }
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        StringBuilder text = new StringBuilder();
        if (options.header() != null) {
            for (String line : options.header().split("\n")) {
                text.append("# ").append(line).append('\n');
            }
        }
        return text.append(values.isEmpty() ? "" : new Yaml(dumperOptions).dump(values)).toString();
    }

    /** A missing file gives an empty configuration; an unreadable one is logged. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                config.load(reader);
            } catch (IOException | RuntimeException e) {
                Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
            }
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (RuntimeException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream", e);
        }
        return config;
    }
}
