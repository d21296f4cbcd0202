// Part of the stand-in for the Paper server: the root section of a configuration file.
package org.bukkit.configuration.file;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {
    protected FileConfiguration() {
        super("");
    }
}
