// Stand-in for the Bukkit API's org.bukkit.plugin.PluginDescriptionFile: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final Map<String, Object> values;

    public PluginDescriptionFile(InputStream stream) {
        // Nothing is checked here, unlike Bukkit, which throws InvalidDescriptionException when
        // name, version or main is missing or invalid.
        values = new Yaml().load(stream);
    }

    public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
        values = Map.of("name", pluginName, "version", pluginVersion, "main", mainClass);
    }

    public String getName() {
        return String.valueOf(values.get("name"));
    }

    public String getVersion() {
        return String.valueOf(values.get("version"));
    }

    public String getMain() {
        return String.valueOf(values.get("main"));
    }

    /** author, then authors, as plugin.yml gives them. */
    @SuppressWarnings("unchecked")
    public List<String> getAuthors() {
        List<String> authors = new ArrayList<>();
        if (values.containsKey("author")) {
            authors.add(String.valueOf(values.get("author")));
        }
        authors.addAll((List<String>) values.getOrDefault("authors", Collections.emptyList()));
        return authors;
    }

    /** Each command's name with its settings (aliases, usage, description). */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) values.getOrDefault("commands", Collections.emptyMap());
    }
}
