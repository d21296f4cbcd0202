// Part of the stand-in for the Paper server: a key under a plugin's lowercased name.
package org.bukkit;

import org.bukkit.plugin.Plugin;

public record NamespacedKey(String namespace, String key) {
    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(), key);
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
