// Part of the stand-in for the Paper server: a section of a YAML document, read and written by dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    protected final Map<String, Object> values = new LinkedHashMap<>();
    private final String path;

    protected ConfigurationSection(String path) {
        this.path = path;
    }

    public String getCurrentPath() {
        return path;
    }

    /**
     * The deep flag is ignored in this stub: only this section's own keys come back, unlike
     * Bukkit, where true also lists every nested path.
     */
    public Set<String> getKeys(boolean deep) {
        return values.keySet();
    }

    public Object get(String key) {
        int dot = key.indexOf('.');
        if (dot < 0) {
            return values.get(key);
        }
        return values.get(key.substring(0, dot)) instanceof ConfigurationSection section ? section.get(key.substring(dot + 1)) : null;
    }

    public void set(String key, Object value) {
        int dot = key.indexOf('.');
        if (dot >= 0) {
            createSection(key.substring(0, dot)).set(key.substring(dot + 1), value);
        } else if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /** Keeps a section already at that path. */
    public ConfigurationSection createSection(String key) {
        // Bukkit's createSection instead puts a new empty section at the last part of the path,
        // dropping any section already there.
        int dot = key.indexOf('.');
        String first = dot < 0 ? key : key.substring(0, dot);
        if (!(values.get(first) instanceof ConfigurationSection)) {
            values.put(first, new ConfigurationSection(path.isEmpty() ? first : path + "." + first));
        }
        ConfigurationSection child = (ConfigurationSection) values.get(first);
        return dot < 0 ? child : child.createSection(key.substring(dot + 1));
    }

    public ConfigurationSection getConfigurationSection(String key) {
        return get(key) instanceof ConfigurationSection section ? section : null;
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        Object value = get(key);
        return value != null ? value.toString() : def;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return get(key) instanceof Number number ? number.intValue() : def;
    }

    public double getDouble(String key) {
        return getDouble(key, 0);
    }

    public double getDouble(String key, double def) {
        return get(key) instanceof Number number ? number.doubleValue() : def;
    }

    public List<String> getStringList(String key) {
        List<String> list = new ArrayList<>();
        if (get(key) instanceof List<?> raw) {
            raw.stream().filter(item -> item != null).forEach(item -> list.add(item.toString()));
        }
        return list;
    }

    public List<Map<?, ?>> getMapList(String key) {
        List<Map<?, ?>> list = new ArrayList<>();
        if (get(key) instanceof List<?> raw) {
            raw.stream().filter(item -> item instanceof Map).forEach(item -> list.add((Map<?, ?>) item));
        }
        return list;
    }

    /** Nested maps become sections. */
    protected void load(Map<?, ?> map) {
        map.forEach((key, value) -> {
            if (value instanceof Map<?, ?> child) {
                createSection(String.valueOf(key)).load(child);
            } else {
                values.put(String.valueOf(key), value);
            }
        });
    }

    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(key, value instanceof ConfigurationSection section ? section.toMap() : value));
        return map;
    }
}
