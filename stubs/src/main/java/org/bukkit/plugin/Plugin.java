// Part of the stand-in for the Paper server: what the server knows of a plugin.
package org.bukkit.plugin;

import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    String getName();

    Server getServer();

    Logger getLogger();

    FileConfiguration getConfig();

    void reloadConfig();
}
