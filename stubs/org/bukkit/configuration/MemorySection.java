// Stand-in for the Bukkit API's org.bukkit.configuration.MemorySection: a section held in memory.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    /** Only the root's defaults are read. */
    protected Configuration defaults;
    private final MemorySection root;
    private final String fullPath;

    protected MemorySection() {
        root = this;
        fullPath = "";
    }

    private MemorySection(MemorySection parent, String key) {
        root = parent.root;
        fullPath = parent.fullPath.isEmpty() ? key : parent.fullPath + "." + key;
    }

    /** The section that holds the last key of path, created on the way when create is set. */
    private MemorySection parentOf(String[] keys, boolean create) {
        MemorySection section = this;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = section.map.get(keys[i]);
            if (!(next instanceof MemorySection)) {
                if (!create) {
                    return null;
                }
                next = new MemorySection(section, keys[i]);
                section.map.put(keys[i], next);
            }
            section = (MemorySection) next;
        }
        return section;
    }

    public ConfigurationSection createSection(String path) {
        String[] keys = path.split("\\.");
        MemorySection parent = parentOf(keys, true);
        MemorySection section = new MemorySection(parent, keys[keys.length - 1]);
        parent.map.put(keys[keys.length - 1], section);
        return section;
    }

    /** Copies nested maps, such as parsed YAML, in as sections. */
    protected void convertMapsToSections(Map<?, ?> input, MemorySection section) {
        for (Map.Entry<?, ?> entry : input.entrySet()) {
            String key = entry.getKey().toString();
            if (entry.getValue() instanceof Map) {
                convertMapsToSections((Map<?, ?>) entry.getValue(), (MemorySection) section.createSection(key));
            } else {
                section.set(key, entry.getValue());
            }
        }
    }

    /** The values as nested maps, for writing out. */
    protected Map<String, Object> toMap() {
        Map<String, Object> result = new LinkedHashMap<>();
        map.forEach((key, value) -> result.put(key, value instanceof MemorySection ? ((MemorySection) value).toMap() : value));
        return result;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        // Bukkit also lists the defaults' keys when copyDefaults is on; this stub lists only
        // stored keys.
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof MemorySection) {
                ((MemorySection) value).getKeys(true).forEach(child -> keys.add(key + "." + child));
            }
        });
        return keys;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public boolean isSet(String path) {
        // Bukkit counts defaults as set when copyDefaults is on; this stub never does.
        return get(path, null) != null;
    }

    private Object getDefault(String path) {
        return root.defaults == null ? null : root.defaults.get(fullPath.isEmpty() ? path : fullPath + "." + path);
    }

    @Override
    public Object get(String path) {
        return get(path, getDefault(path));
    }

    @Override
    public Object get(String path, Object def) {
        // An empty path finds nothing here, where Bukkit returns the section itself.
        String[] keys = path.split("\\.");
        MemorySection parent = parentOf(keys, false);
        Object value = parent == null ? null : parent.map.get(keys[keys.length - 1]);
        return value == null ? def : value;
    }

    /** A null value removes the path. */
    @Override
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        if (value == null) {
            MemorySection parent = parentOf(keys, false);
            if (parent != null) {
                parent.map.remove(keys[keys.length - 1]);
            }
        } else {
            parentOf(keys, true).map.put(keys[keys.length - 1], value);
        }
    }

    @Override
    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    @Override
    public int getInt(String path) {
        Object value = get(path);
        // A value that is not a number gives 0 even when the default is a number, which Bukkit
        // would return.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @Override
    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    @Override
    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        // The configuration default wins over def here; Bukkit's getBoolean(path, def) skips the
        // defaults and returns def.
        Object value = get(path, getDefault(path));
        return value instanceof Boolean ? (Boolean) value : def;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        Object list = get(path);
        if (list instanceof List) {
            for (Object item : (List<?>) list) {
                if (item != null && !(item instanceof Map) && !(item instanceof List)) {
                    result.add(String.valueOf(item));
                }
            }
        }
        return result;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path, null);
        if (value != null) {
            return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
        }
        return getDefault(path) instanceof ConfigurationSection ? createSection(path) : null;
    }
}
