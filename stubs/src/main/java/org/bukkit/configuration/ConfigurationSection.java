// Part of the stand-in for the Minecraft server: a section of a YAML configuration (plain keys, kept in order).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    private final Map<String, Object> map = new LinkedHashMap<>();
    private final String name;

    protected ConfigurationSection(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public void set(String path, Object value) {
        // The path is one plain key here, dots included, whereas Bukkit splits a path at its dots
        // into nested sections, as its createSection and getters do too.
        if (value == null) map.remove(path);
        else map.put(path, value);
    }

    public Object get(String path) { return map.get(path); }
    public boolean contains(String path) { return map.containsKey(path); }

    // Only the keys of this section itself are asked for.
    public Set<String> getKeys(boolean deep) {
        // The deep flag is ignored here, whereas Bukkit with true also lists the keys of nested
        // sections as dotted paths.
        return new LinkedHashSet<>(map.keySet());
    }

    // As Bukkit, this replaces whatever the key held.
    public ConfigurationSection createSection(String path) {
        ConfigurationSection section = new ConfigurationSection(path);
        map.put(path, section);
        return section;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = map.get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    public String getString(String path) {
        Object value = map.get(path);
        return value != null ? value.toString() : null;
    }

    public int getInt(String path) {
        Object value = map.get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public double getDouble(String path) {
        Object value = map.get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public boolean getBoolean(String path) {
        Object value = map.get(path);
        return value instanceof Boolean ? (Boolean) value : false;
    }

    // As Bukkit: only strings and primitive wrappers are taken; other elements are skipped.
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        for (Object o : list(path)) {
            if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
                result.add(String.valueOf(o));
            }
        }
        return result;
    }

    public List<Integer> getIntegerList(String path) {
        List<Integer> result = new ArrayList<>();
        for (Object o : list(path)) {
            if (o instanceof Number) {
                result.add(((Number) o).intValue());
            } else if (o instanceof Character) {
                result.add((int) (Character) o);
            } else if (o instanceof String) {
                try {
                    result.add(Integer.valueOf((String) o));
                } catch (NumberFormatException ignored) {
                    // not a number: skipped, as Bukkit does
                }
            }
        }
        return result;
    }

    private List<?> list(String path) {
        Object value = map.get(path);
        return value instanceof List ? (List<?>) value : new ArrayList<>();
    }
}
